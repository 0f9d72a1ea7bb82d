/*
 * Shows a fill-in-the-blank question as a rich question text with one editable field laid over
 * each blank. initParams calls initUserAnswer, which copies the saved answers into mUserAnswer and
 * into mUserInputTextList, the map created in onCreate. bindDatas then builds one field per server
 * answer. The fields stay hidden until the question view reports each blank's rectangle through
 * onPosChange. While editing is allowed, each change to a field's text goes into
 * mUserInputTextList, and the whole answer is rebuilt in server order and handed to mParent.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

public class LearnFillQuestionFragment extends BaseLearnQuestionFragment implements MagicImageTextView.IEditTextListener {

    /**
     * The user's text for each blank, keyed by answerId. The fields read it when they are built,
     * each field's watcher updates it, and the question rendering and the result view also read
     * it.
     */
    @SaveInstance
    private HashMap<String, String> mUserInputTextList;

    private FrameLayout mFlQuestionContainer;
    private MagicImageTextView mMitvQuestionContent;

    /**
     * Filled in mServerAnswerList order, so iterating it (as refreshImeOption does) follows the
     * order of the blanks.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;

    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * Builds one field per server answer, added to mFlQuestionContainer but GONE until onPosChange
     * places it. Each field is sized from its current text length and the expected answer length.
     * In read-only mode each field shows a Correct or Wrong state and stays disabled.
     */
    private void generateFillTextView(boolean canModify) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        int maxIndex = mServerAnswerList.size() - 1;
        for (int i = 0; i <= maxIndex; i++) {
            AnswersBean mAnswersBean = mServerAnswerList.get(i);

            final String answerId = mAnswersBean.answerId;
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setVisibility(View.GONE);

            // A blank with no stored text starts with "" and length 0.
            String inputText = mUserInputTextList.containsKey(answerId) ? mUserInputTextList.get(answerId) : "";
            editText.setTextLength(inputText.length(), QuestionUtils.getAnswerTextLength(mAnswersBean.answerContent));
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);

            // Registers the field with the question view under its answerId.
            editText.setImageEditListener(answerId, mMitvQuestionContent);
            if (canModify) {
                editText.bindText(inputText, QuestionState.InputStateEnum.HasText);
            } else {
                editText.bindText(inputText, isUserAnswerCorrect(answerId)
                        ? QuestionState.InputStateEnum.Correct
                        : QuestionState.InputStateEnum.Wrong);
            }
            editText.setEnabled(canModify);
            if (canModify) {
                QuestionUtils.restrictEditText(editText);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }

                        // Stores getRealText() rather than the displayed Editable.
                        mUserInputTextList.put(answerId, editText.getRealText());

                        // Both lists are rebuilt from the map in server order on every change, so
                        // index i always matches mServerAnswerList.get(i). Appending to them
                        // instead would duplicate entries.
                        mUserAnswer.answerContentList.clear();
                        mUserAnswer.answers.clear();
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            String answerId = mServerAnswerList.get(i).answerId;
                            String inputText = mUserInputTextList.get(answerId);
                            mUserAnswer.answerContentList.add(inputText);
                            mUserAnswer.answers.add(new M_UserAnswerOption(answerId, inputText));
                        }
                        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
                    }
                });
            }

        }

        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    /**
     * Walks the blanks in server order, skipping ids that have no field or any id when the map is
     * not built yet. Returns the first field with empty text, or null if every field has text or
     * there are no answers.
     */
    private MagicEditText getFirstEmptyInput() {
        if (CommonUtil.isEmpty(mServerAnswerList)) {
            return null;
        }
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String answerId = mServerAnswerList.get(i).answerId;
            if (mInputMagicEditTextMap == null || mInputMagicEditTextMap.get(answerId) == null) {
                continue;
            }
            if (TextUtils.isEmpty(mInputMagicEditTextMap.get(answerId).getText())) {
                return mInputMagicEditTextMap.get(answerId);
            }
        }

        return null;
    }

    /**
     * The fields are created before the question content is bound, because onPosChange looks them
     * up in mInputMagicEditTextMap.
     */
    private void initQuestionView() {
        generateFillTextView(canModify());
        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        // The blank content is refreshed with the user's stored text before rendering.
        mMitvQuestionContent.bindData(mQuestion.getContent(),
                MagicImageHelper.refreshByUserAnswer(QuestionUtils.parseAnswerEntityList(mServerAnswerList),
                        mUserInputTextList));

        mRequireView.bindData(null, null
                , mQuestion.audioUrl, mQuestion.audioDuration, "附件：", mQuestion.getQuestionFileList());
    }

    /**
     * View tag key under which each field caches its last reported XLPosition.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    /**
     * Packs the index, the question and the previous answer into the arguments bundle for the base
     * class to read.
     */
    public static LearnFillQuestionFragment newInstance(int questionIndex, M_LearnQuestion question, UserAnswer userAnswer) {
        LearnFillQuestionFragment fragment = new LearnFillQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putSerializable(" PARAM_QUESTION", question);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pairs saved answers with server answers by index, and a missing or null entry becomes "".
     * For example, with 3 blanks and saved list ["a"], blanks 2 and 3 get "". A blank counts as
     * correct only when both isCorrect and isStuans are one.
     */
    private void initUserAnswer() {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean answerEntity = mServerAnswerList.get(i);
            String answerId = answerEntity.answerId;
            String tmpUserAnswer = "";
            if (userAnswerList != null && i < userAnswerList.size()) {
                tmpUserAnswer = userAnswerList.get(i);
                if (tmpUserAnswer == null) {
                    tmpUserAnswer = "";
                }
            }
            M_UserAnswerOption m_userAnswer = new M_UserAnswerOption(answerId, tmpUserAnswer);
            m_userAnswer.setUserCorrect(CommonUtil.isOne(answerEntity.isCorrect) && CommonUtil.isOne(answerEntity.isStuans));
            mUserAnswer.answers.add(m_userAnswer);
            mUserAnswer.answerContentList.add(tmpUserAnswer);

            mUserInputTextList.put(answerId, tmpUserAnswer);
        }
    }

    /**
     * Case-insensitive linear search by id. It returns false when there are no answers or no
     * option matches.
     */
    private boolean isUserAnswerCorrect(String answerId) {
        if (mUserAnswer == null || CommonUtil.isEmpty(mUserAnswer.answers)) {
            return false;
        }

        for (M_UserAnswerOption option : mUserAnswer.answers) {
            if (CommonUtil.equalsIgnoreCase(answerId, option.getAnswerId())) {
                return option.isUserCorrect();
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that initUserAnswer, run from initParams, has a map to fill.
        mUserInputTextList = new HashMap<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the LaTeX helper.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initFragmentViews() {
        mXLLatexUIHelper = new XLLatexUIHelper(this);
        mChildRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_fill_question, mSvContainer, false);
        mSvContainer.addView(mChildRootView);
        mTvQuestionType = (TextView) mChildRootView.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) mChildRootView.findViewById(R.id.ll_require_learn);
        mFlQuestionContainer = (FrameLayout) mChildRootView.findViewById(R.id.fl_questionContainer_learn);
        mMitvQuestionContent = (MagicImageTextView) mChildRootView.findViewById(R.id.mitv_questionContent_learn);

        // Adds 20dp of top padding in isSmartCoachV2 mode.
        if (mParent.isSmartCoachV2()) {
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Runs after the base class has parsed its arguments, since it reads mQuestion and
        // mServerAnswerList.
        initUserAnswer();
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Collects the ids of the correctly answered blanks for the result view.
        List<String> userCorrectAnswers = new ArrayList<>();
        for (M_UserAnswerOption userAnswer : mUserAnswer.answers) {
            if (userAnswer.isUserCorrect()) {
                userCorrectAnswers.add(userAnswer.getAnswerId());
            }
        }
        mQuestionAnswerView.showFillResult(mServerAnswerList,
                userCorrectAnswers, mUserInputTextList);
    }

    /**
     * Focuses the first empty blank and opens the keyboard on it. When every blank is filled it
     * hides the keyboard instead.
     */
    public void focusEmptyInput() {
        EditText firstEmptyInput = getFirstEmptyInput();
        if (firstEmptyInput == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            return;
        }
        firstEmptyInput.requestFocus();
        SoftKeyboardUtil.showKeyboard(getActivity(), firstEmptyInput);
    }

    @Override
    public void onPosChange(final String answerId, int x, int y, int width, int height) {
        MagicEditText curMagicEit = mInputMagicEditTextMap.get(answerId);
        if (curMagicEit == null) {
            return;
        }
        if (curMagicEit.getVisibility() == View.GONE) {
            curMagicEit.setVisibility(View.VISIBLE);
        }
        XLPosition curXLPos = (XLPosition) curMagicEit.getTag(TEXT_TAG_POSITION);
        if (curXLPos == null) {
            XLPosition xlPosition = new XLPosition(x, y, width, height);
            curMagicEit.setTag(TEXT_TAG_POSITION, xlPosition);
            refreshEditTextPosition(curMagicEit, x, y, width, height);
        } else {
            if (curXLPos.equals(x, y, width, height)) {
                return;
            }
            curXLPos.setX(x);
            curXLPos.setY(y);
            curXLPos.setWidth(width);
            curXLPos.setHeight(height);
            refreshEditTextPosition(curMagicEit, x, y, width, height);
        }
    }

    /**
     * Places the field through its top and left margins inside the FrameLayout. For example,
     * x=120, y=40, w=80, h=30 gives an 80×30 field at left margin 120 and top margin 40. The cast
     * holds because every field was added to mFlQuestionContainer.
     */
    private void refreshEditTextPosition(MagicEditText textEdit, int x, int y, int w, int h) {
        ViewGroup.LayoutParams vl = textEdit.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vl;
        params.width = w;
        params.height = h;
        params.setMargins(x, y, 0, 0);
        textEdit.setLayoutParams(params);
    }

    @Override
    public void onDataPrepared(final HashMap<String, String> byClickText) {
        // Hands the clicked-text data and the fields to the LaTeX helper.
        mXLLatexUIHelper.onDataPrepared(byClickText, mInputMagicEditTextMap);
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        // Only editable questions take focus automatically.
        if (canModify()) {
            focusEmptyInput();
        }
    }
}
