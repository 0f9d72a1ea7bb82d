/*
 * Shows a fill-in-the-blank question by layering one hidden MagicLatexEditText per answer blank in
 * a FrameLayout over the question text view. The text view reports each blank's on-screen box
 * through onPosChange, and each field is then shown at that box. initParams seeds
 * mUserInputTextList with the server's saved text for each answer id. bindDatas builds the fields
 * before binding the question text, so the field map exists when positions arrive. In answer mode,
 * typed text goes into that map and is then pushed to the parent's submit-answer object. Outside
 * answer mode the fields are disabled and marked correct or wrong, and the answer display and
 * report read from the question's answers instead of the live map.
 */
package net.fenrezo.xuelets.homework.fragment;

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

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

public class SmartWorkFillQuestionFragment extends BaseSmartWorkQuestionFragment
        implements MagicImageTextView.IEditTextListener {

    /**
     * View tag key under which each field keeps the last XLPosition it was laid out at, so
     * repeated identical reports can be ignored.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    MagicImageTextView mMitvQuestionContent;
    FrameLayout mFlQuestionContainer;
    @SaveInstance
    private LinkedHashMap<String, String> mUserInputTextList;//填空题的答案
    /**
     * Answer id to its input field, rebuilt on each generateFillTextView call; onPosChange and
     * getFirstEmptyInput look fields up here.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    private XLLatexUIHelper mXLLatexUIHelper;

    /**
     * Walks the answers in question order, skipping ids that have no field, and returns the first
     * field whose text is empty. With blanks a="x", b="", c="" it returns b; it returns null when
     * there are no answers or every field has text.
     */
    private MagicEditText getFirstEmptyInput() {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }

        String answerId;
        for (int i = 0; i < mQuestion.getAnswers().size(); i++) {
            answerId = mQuestion.getAnswers().get(i).getAnswerId();
            if (mInputMagicEditTextMap == null
                    || mInputMagicEditTextMap.get(answerId) == null) {
                continue;
            }
            if (TextUtils.isEmpty(mInputMagicEditTextMap.get(answerId).getText())) {
                return mInputMagicEditTextMap.get(answerId);
            }
        }
        return null;
    }

    private void generateFillTextView() {
        boolean answerMode;
        String userLastAnswer;
        // The map is sized one above the answer count; the loop visits indexes 0 through lastIndex
        // inclusive.
        int lastIndex = mQuestion.getAnswers().size() - 1;
        mInputMagicEditTextMap = new LinkedHashMap<>(mQuestion.getAnswers().size() + 1);
        for (int i = 0; i <= lastIndex; i++) {
            M_Question.AnswersEntity answer = mQuestion.getAnswers().get(i);
            final String answerId = answer.getAnswerId();
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            // Hidden until onPosChange supplies a position, so an unplaced field never shows at
            // the container's top-left corner.
            editText.setVisibility(View.GONE);

            // A missing id falls back to "" so the length and bind calls below always get a
            // non-null string.
            if (mUserInputTextList.containsKey(answerId)) {
                userLastAnswer = mUserInputTextList.get(answerId);
            } else {
                userLastAnswer = "";
            }
            // Passes the current answer length together with the expected length that
            // QuestionUtils derives from the correct answer content.
            editText.setTextLength(userLastAnswer.length(),
                    QuestionUtils.getAnswerTextLength(answer.getAnswerContent()));
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);
            // Links the field to the question text view under its answer id.
            editText.setImageEditListener(answerId, mMitvQuestionContent);

            answerMode = isAnswerMode();
            //绑定用户答案+绑定对错状态
            if (answerMode) {
                editText.bindText(userLastAnswer, QuestionState.InputStateEnum.HasText);
            } else {
                editText.bindText(
                        userLastAnswer,
                        CommonUtil.isOne(answer.getUserAnswerResult())
                                ? QuestionState.InputStateEnum.Correct
                                : QuestionState.InputStateEnum.Wrong);
            }

            // Fields are editable, and get a text watcher, only in answer mode.
            editText.setEnabled(answerMode);
            if (answerMode) {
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
                        // Stores the field's real text under its answer id, then hands the whole
                        // map to the parent's answer object for this question index. If the parent
                        // has no answer object, only the local map changes.
                        mUserInputTextList.put(answerId, editText.getRealText());
                        M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
                        if (userAnswer != null) {
                            userAnswer.refreshFillText(mUserInputTextList);
                        }
                    }
                });
            }
        }

        // Applied once after all fields exist, across the whole map in answer order.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    /**
     * Packs the question and display flags into the arguments Bundle;
     * SmartWorkSelectQuestionFragment.newInstance uses the same keys.
     */
    public static SmartWorkFillQuestionFragment newInstance(M_Question questionEntity, int questionIndex, boolean isShowAnswer, String workId, boolean isWorkFinish) {
        SmartWorkFillQuestionFragment f = new SmartWorkFillQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", questionIndex);
        args.putSerializable("PARAM_QUESTION", questionEntity);
        args.putSerializable("PARAM_IS_SHOW_ANSWER", isShowAnswer);
        args.putSerializable("PARAM_WORK_ID", workId);
        args.putSerializable("PARAM_WORK_IS_FINISH", isWorkFinish);
        f.setArguments(args);
        return f;
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.hw_fragment_smart_fill_question;
    }

    @Override
    protected void initFragmentViews() {
        mXLLatexUIHelper = new XLLatexUIHelper(this);

        mFlQuestionContainer = bindView(R.id.fl_smartWork_fillQuestionContainer);
        mMitvQuestionContent = bindView(R.id.tv_smartWork_fillTextQuestion);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // Seeds one entry per answer from the server-side saved content, with null turned into ""
        // so later length and containsKey checks work on every id.
        mUserInputTextList = new LinkedHashMap<>(mQuestion.getAnswers().size());
        for (M_Question.AnswersEntity answer : mQuestion.getAnswers()) {
            String sContent = answer.getsContent();
            if (sContent == null) {
                sContent = "";
            }
            mUserInputTextList.put(answer.getAnswerId(), sContent);
        }
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        // Focus and keyboard handling happens only while the user can still answer.
        if (isAnswerMode()) {
            focusEmptyInput();
        }
    }


    /**
     * Focuses the first empty blank and shows the keyboard for it; when every blank is filled, the
     * keyboard is hidden instead.
     */
    public void focusEmptyInput() {
        EditText firstEmptyInput = getFirstEmptyInput();
        if (firstEmptyInput == null) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else {
            firstEmptyInput.requestFocus();
            SoftKeyboardUtil.showKeyboard(getActivity(), firstEmptyInput);
        }
    }

    @Override
    public void bindDatas() {
        generateFillTextView();

        mMitvQuestionContent.setViewPositionListener(this);
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        // The answers are paired with the current user text so the rendered question reflects what
        // has been typed or restored.
        mMitvQuestionContent.bindData(
                mQuestion.getContent(),
                MagicImageHelper.refreshByUserAnswer(mQuestion.getAnswers(), mUserInputTextList));
    }

    @Override
    protected void bindUserAndServerAnswer() {
        if (mQuestionAnswerView == null) {
            return;
        }

        // Three parallel lists in answer order: the correct text, the user's saved text, and a
        // colour chosen by whether that blank was marked right.
        List<String> serverAnswerList = new ArrayList<>();
        List<String> userAnswerList = new ArrayList<>();
        List<String> colorList = new ArrayList<>();

        //拼接答案
        for (M_Question.AnswersEntity answer : mQuestion.getAnswers()) {
            serverAnswerList.add(answer.getAnswerContent());
            userAnswerList.add(answer.getsContent());
            colorList.add(QuestionUtils.getQuestionColorHex(CommonUtil.isOne(answer.getUserAnswerResult())));
        }

        QuestionUtils.bindFillTextAnswer(mQuestionAnswerView.getTvUserAnswer(), userAnswerList, colorList);
        QuestionUtils.bindFillTextServerAnswer(mQuestionAnswerView.getTvServerAnswer(), serverAnswerList);
    }

    @Override
    public void onDataPrepared(HashMap<String, String> urlMap) {
        // Forwards the prepared URL map to the LaTeX helper together with every input field.
        mXLLatexUIHelper.onDataPrepared(urlMap, mInputMagicEditTextMap);
    }

    /**
     * On the first report for a blank, the field is made visible, its position cached and its
     * layout applied. A report equal to the cached one returns without a relayout, and a changed
     * report updates the cached object in place before relaying out.
     */
    @Override
    public void onPosChange(String answerId, int offsetX, int offsetY, int viewWidth, int viewHeight) {
        MagicEditText magicEditText = mInputMagicEditTextMap.get(answerId);
        if (magicEditText == null) {
            return;
        }

        if (magicEditText.getVisibility() == View.GONE) {
            magicEditText.setVisibility(View.VISIBLE);
        }

        XLPosition position = (XLPosition) magicEditText.getTag(TEXT_TAG_POSITION);
        if (position == null) {
            position = new XLPosition(offsetX, offsetY, viewWidth, viewHeight);
            magicEditText.setTag(TEXT_TAG_POSITION, position);
            refreshEditTextPosition(magicEditText, offsetX, offsetY, viewWidth, viewHeight);
            return;
        }

        if (position.equals(offsetX, offsetY, viewWidth, viewHeight)) {
            return;
        }

        position.setX(offsetX);
        position.setY(offsetY);
        position.setWidth(viewWidth);
        position.setHeight(viewHeight);

        refreshEditTextPosition(magicEditText, offsetX, offsetY, viewWidth, viewHeight);
    }

    /**
     * The cast holds because every field is added to mFlQuestionContainer. The offsets become left
     * and top margins: an offset of (40, 120) with size 200x60 places the field 40px from the left
     * and 120px from the top, 200px wide and 60px tall.
     */
    private void refreshEditTextPosition(MagicEditText magicEditText, int offsetX, int offsetY, int viewWidth, int viewHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) magicEditText.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;

        layoutParams.setMargins(offsetX, offsetY, 0, 0);

        magicEditText.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives the result after the base fragment has handled it.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds one report entry per blank, skipping correct blanks when haveWrongReport is true, and
     * returns null when there are no answers. For three blanks where only the second is correct,
     * it returns two entries with haveWrongReport and three without. The user text comes from the
     * server-side sContent, with null turned into "".
     */
    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean haveWrongReport) {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }
        List<FeedBackDTO.UserAnswer> userAnswers = new ArrayList<>(mQuestion.getAnswers().size());
        FeedBackDTO.UserAnswer userAnswer;
        M_Question.AnswersEntity answer;
        boolean isCorrect;

        for (int i = 0; i < mQuestion.getAnswers().size(); i++) {
            answer = mQuestion.getAnswers().get(i);
            isCorrect = CommonUtil.isOne(answer.getUserAnswerResult());

            if (haveWrongReport && isCorrect) {
                continue;
            }

            userAnswer = new FeedBackDTO.UserAnswer();
            userAnswers.add(userAnswer);

            userAnswer.setAnswerId(answer.getAnswerId());
            userAnswer.setCorrect(isCorrect);
            userAnswer.setUserAnswer(CommonUtil.getAvailableStr(answer.getsContent(), ""));
        }

        return userAnswers;
    }
}
