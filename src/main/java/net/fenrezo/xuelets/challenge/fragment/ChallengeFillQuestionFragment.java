/*
 * Shows a fill-in-the-blank challenge question: one floating MagicLatexEditText per server answer
 * is laid over the rendered question text inside a FrameLayout. Each input is placed by
 * onPosChange callbacks from the MagicImageTextView. initUserAnswer seeds mUserInputTextList from
 * the stored answer, and bindFragmentData then builds the inputs and binds the content. Typed text
 * passes through each input's TextWatcher into mUserInputTextList and is copied into
 * mUserAnswer.answerContentList in server-answer order. checkUserAnswered and getReportAnswer read
 * that list.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class ChallengeFillQuestionFragment extends BaseChallengeQuestionFragment
        implements MagicImageTextView.IEditTextListener, View.OnClickListener {

    /**
     * View tag key under which each input keeps its last XLPosition, so onPosChange can skip a
     * relayout when the blank has not moved.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    private MagicImageTextView mTivQuestionContent;
    private FrameLayout mFlQuestionContainer;
    private AudioImageIconView mAudioPlayView;

    /**
     * Keyed by answerId; the LinkedHashMap keeps the mServerAnswerList order, so refreshImeOption
     * and onDataPrepared see the inputs in blank order.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;

    /**
     * Maps answerId to the current text of that blank; answerContentList is rebuilt from this map
     * on every edit.
     */
    private HashMap<String, String> mUserInputTextList;

    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * Builds one input per server answer. Each starts GONE and only becomes visible once
     * onPosChange reports where its blank is. When canInput is false the inputs are disabled and
     * each is marked Correct or Wrong from rightAnswerIds.
     */
    private void generateFillTextView(boolean canInput) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        final int maxIndex = mServerAnswerList.size() - 1;
        for (int index = 0; index <= maxIndex; index++) {
            String answerId = mServerAnswerList.get(index).answerId;

            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            QuestionUtils.restrictEditText(editText);
            editText.setVisibility(View.GONE);
            // An answerId with no entry yields "", so the recorded user length is 0.
            String realContent = mUserInputTextList.containsKey(answerId) ? mUserInputTextList.get(answerId) : "";
            int userInputLength = TextUtils.isEmpty(realContent) ? 0 : realContent.length();
            // Sizes the input from both the current user text length and the length of the
            // expected answer content.
            editText.setTextLength(userInputLength, QuestionUtils.getAnswerTextLength(mServerAnswerList.get(index).answerContent));
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);

            // Links this input to the content view under its answerId, so edits can be mirrored
            // into the rendered question.
            editText.setImageEditListener(answerId, mTivQuestionContent);

            if (canInput) {
                editText.bindText(realContent, QuestionState.InputStateEnum.HasText);
            } else {
                // Any id missing from rightAnswerIds, blank ones included, is shown as Wrong.
                boolean isRight = mUserAnswer.rightAnswerIds.contains(answerId);
                editText.bindText(realContent, isRight ? QuestionState.InputStateEnum.Correct : QuestionState.InputStateEnum.Wrong);
            }
            editText.setEnabled(canInput);

            if (canInput) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Notifies the parent on every keystroke that this question is being
                        // answered.
                        mParent.onAnswering();

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }
                        // The whole list is rebuilt so that index i always matches
                        // mServerAnswerList index i. For example, with blanks A and B, A empty and
                        // "x" typed into B, the list becomes ["", "x"].
                        mUserInputTextList.put(answerId, editText.getRealText());
                        mUserAnswer.answerContentList.clear();
                        for (int j = 0; j < mServerAnswerList.size(); j++) {
                            mUserAnswer.answerContentList.add(mUserInputTextList.get(mServerAnswerList.get(j).answerId));
                        }
                    }
                });
            }
        }
        // Runs only after every input has been added, so the IME options are set across the full
        // ordered set.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    /**
     * Walks the blanks in server order and checks each input's displayed text; returns null when
     * every blank has text.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).answerId;
            if (TextUtils.isEmpty(mInputMagicEditTextMap.get(answerId).getText())) {
                return mInputMagicEditTextMap.get(answerId);
            }
        }
        return null;
    }

    /**
     * Pads an empty stored list with one "" per blank, then maps each answerId to the entry at the
     * same index, using "" past the end. For example, 3 blanks with the stored list ["a"] give
     * {id0:"a", id1:"", id2:""}.
     */
    private void initUserAnswer() {
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                mUserAnswer.answerContentList.add("");
            }
        }

        int length = mUserAnswer.answerContentList == null ? 0 : mUserAnswer.answerContentList.size();
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean pair = mServerAnswerList.get(i);
            String content = i < length ? mUserAnswer.answerContentList.get(i) : "";
            mUserInputTextList.put(pair.answerId, content);

        }
    }

    /**
     * Focus is taken only in answer mode, only on the current page, and never for question index
     * 0.
     */
    private boolean isFocusInput() {
        return mParent != null && mParent.isAnswerMode() && mParent.isCurrentPage(mQuestionIndex) && mQuestionIndex != 0;
    }

    /**
     * Packs the question, its index and the user answer into the fragment arguments; the question
     * and the answer go in as Serializable values.
     */
    public static ChallengeFillQuestionFragment newInstance(M_ChallengeQuestion question, int questionIndex, ChallengeUserAnswer userAnswer) {
        ChallengeFillQuestionFragment fragment = new ChallengeFillQuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindFragmentData() {
        // The inputs are created before the content is bound, so mInputMagicEditTextMap is filled
        // when blank positions start arriving. refreshByUserAnswer merges the current user text
        // into the answer entities that are rendered.
        generateFillTextView(mParent.isAnswerMode());
        mTivQuestionContent.bindData(mQuestion.content, MagicImageHelper.refreshByUserAnswer(
                QuestionUtils.parseAnswerEntityList(mServerAnswerList), mUserInputTextList));
        mTivQuestionContent.setViewPositionListener(this);
        // The audio icon is shown only when the question carries a non-empty videoUrl.
        if (TextUtils.isEmpty(mQuestion.videoUrl)) {
            mAudioPlayView.setVisibility(View.GONE);
        } else {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mAudioPlayView.bindData(mQuestion.videoUrl);
        }
    }

    @Override
    protected void bindUserAndServerAnswer() {
        mQuestionAnswerView.showFillResult(mServerAnswerList, mUserAnswer.rightAnswerIds, mUserInputTextList);
    }

    @Override
    protected boolean checkUserAnswered(boolean allowEmpty) {
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            return false;
        }

        for (String answer : mUserAnswer.answerContentList) {
            if (TextUtils.isEmpty(answer)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_fill_question;
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean hasReplyOnly) {
        if (mUserAnswer == null || mServerAnswerList == null) {
            return null;
        }

        if (hasReplyOnly && CommonUtil.isOne(mUserAnswer.rw)) {
            return null;
        }

        List<FeedBackDTO.UserAnswer> answers = null;

        int size = mServerAnswerList.size();

        answers = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            String serverAnswerId = mServerAnswerList.get(i).answerId;
            boolean isRight = mUserAnswer.rightAnswerIds.contains(serverAnswerId) || !mUserAnswer.wrongAnswerIds.contains(serverAnswerId);
            if (hasReplyOnly && isRight) {
                continue;
            }

            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            answers.add(userAnswer);
            userAnswer.setAnswerId(serverAnswerId);
            // The user text is taken by index from answerContentList, with "" passed as the
            // fallback value.
            userAnswer.setUserAnswer(CommonUtil.getAvailableStr(CommonUtil.getItem(mUserAnswer.answerContentList, i), ""));
            userAnswer.setCorrect(isRight);
        }
        return answers;
    }

    @Override
    protected void initFragmentViews() {
        mTivQuestionContent = (MagicImageTextView) rootView.findViewById(R.id.tiv_questionContent_challenge);
        mFlQuestionContainer = (FrameLayout) rootView.findViewById(R.id.fl_questionContainer_challenge);
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challenge_fill);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        initUserAnswer();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the LaTeX helper after the base handling.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initUserAnswer and generateFillTextView both write into this map.
        mUserInputTextList = new HashMap<>();
        mXLLatexUIHelper = new XLLatexUIHelper(this);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> map) {
        // Hands the prepared map to the LaTeX helper together with the inputs, keyed by answerId.
        mXLLatexUIHelper.onDataPrepared(map, mInputMagicEditTextMap);
    }

    @Override
    public void onHide2User() {
        // Stops the shared audio player whenever the page is hidden; the keyboard is hidden only
        // in answer mode.
        XLAudioController.getInstance().stopAndRelease();
        if (mParent.isAnswerMode()) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * Ids with no input are ignored. The first report shows the input and stores its position.
     * Later reports relayout only when x, y, w or h differ from the cached XLPosition, which is
     * then updated in place.
     */
    @Override
    public void onPosChange(String answerId, int x, int y, int w, int h) {
        MagicEditText editText = mInputMagicEditTextMap.get(answerId);
        if (editText == null) {
            return;
        }
        if (editText.getVisibility() == View.GONE) {
            editText.setVisibility(View.VISIBLE);
        }

        XLPosition xlPosition = (XLPosition) editText.getTag(TEXT_TAG_POSITION);
        if (xlPosition == null) {
            xlPosition = new XLPosition(x, y, w, h);
            editText.setTag(TEXT_TAG_POSITION, xlPosition);
            refreshEditTextPosition(editText, x, y, w, h);
        } else if (!xlPosition.equals(x, y, w, h)) {
            xlPosition.setX(x);
            xlPosition.setY(y);
            xlPosition.setWidth(w);
            xlPosition.setHeight(h);
            refreshEditTextPosition(editText, x, y, w, h);
        }
    }

    /**
     * Places the input by its top-left margins with the blank's size. The cast holds because each
     * input was added to the FrameLayout container.
     */
    private void refreshEditTextPosition(MagicEditText magicEditText, int x, int y, int w, int h) {
        FrameLayout.LayoutParams lpEtAnswer = (FrameLayout.LayoutParams) magicEditText.getLayoutParams();
        lpEtAnswer.width = w;
        lpEtAnswer.height = h;
        lpEtAnswer.setMargins(x, y, 0, 0);
        magicEditText.setLayoutParams(lpEtAnswer);
    }

    @Override
    public void onShow2User() {
        if (isFocusInput()) {
            focusEmptyInput();
        }
    }

    /**
     * Focuses the first empty blank and shows the keyboard; when every blank is filled it hides
     * the keyboard instead.
     */
    public void focusEmptyInput() {
        EditText editText = getFirstEmptyInput();
        if (editText == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else {
            editText.requestFocus();
            SoftKeyboardUtil.showKeyboard(getActivity(), editText);
        }
    }
}
