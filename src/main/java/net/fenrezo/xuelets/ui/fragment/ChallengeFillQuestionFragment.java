package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.widget.custom.MagicEditText;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.utils.ReportQuestionUtils;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * Fill-in-the-blank page. One MagicEditText per server answer is laid over the question text, at
 * the span position reported through onPosChange.
 */
public class ChallengeFillQuestionFragment extends BaseChallengeQuestionFragment
        implements MagicImageTextView.IViewPositionListener {
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;


    @BindView(R.id.tv_questionType_challenge)
    TextView mTvQuestionType;
    @BindView(R.id.tiv_questionContent_challenge)
    MagicImageTextView mTivQuestionContent;
    @BindView(R.id.ll_answerContainer_challenge)
    LinearLayout mLlAnswerContainer;
    @BindView(R.id.fl_questionContainer_challenge)
    FrameLayout mFlQuestionContainer;
    @BindView(R.id.tv_answer_challenge)
    MagicImageTextView mTvAnswer;
    @BindView(R.id.tv_report_challenge)
    View mTvReport;

    /**
     * Both maps are keyed by answerId, the same ids that onPosChange receives as spanId.
     */
    private HashMap<String, MagicEditText> mInputMagicEditTextMap;
    private HashMap<String, String> mUserInputTextList;

    public static ChallengeFillQuestionFragment newInstance(M_ChallengeQuestion pagedQuestions, int questionIndex, ChallengeUserAnswer userAnswer) {
        ChallengeFillQuestionFragment fillQuestionFragment = new ChallengeFillQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_USER_ANSWER, userAnswer);
        args.putSerializable(PARAM_QUESTION, pagedQuestions);
        args.putInt(PARAM_QUESTION_INDEX, questionIndex);
        fillQuestionFragment.setArguments(args);

        return fillQuestionFragment;
    }

    /**
     * Runs from bindData, after initViews has filled mUserInputTextList, so every answerId already
     * has an entry.
     */
    private void generateFillTextView(boolean isAnswer) {
        mInputMagicEditTextMap = new HashMap<>(mServerAnswerList.size());
        int serverAnswerEndIndex = mServerAnswerList.size() - 1;
        for (int index = 0; index <= serverAnswerEndIndex; index++) {
            final String answerId = mServerAnswerList.get(index).answerId;
            final MagicEditText fillEditText = new MagicEditText(getContext());
            // Stays hidden until onPosChange reports where its span sits.
            fillEditText.setVisibility(View.GONE);
            fillEditText.setTextLength(QuestionUtils.getAnswerTextLength(mServerAnswerList.get(index).answerContent));
            mFlQuestionContainer.addView(fillEditText);
            mInputMagicEditTextMap.put(answerId, fillEditText);
            // An id with no saved text starts empty.
            String text = mUserInputTextList.containsKey(answerId) ? mUserInputTextList.get(answerId) : "";
            Map<String, QuestionUtils.OptionStateEnum> filState = QuestionUtils.getOptionState(mQuestion, mUserAnswer.answerContentList, isAnswer);
            fillEditText.bindText(text, filState.get(answerId));
            if (isAnswer) {
                fillEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mParent.onAnswering();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }
                        // Rebuilds the whole answer list in server order, not just the edited
                        // slot. With answers A and B, typing "x" in B while A is empty gives ["",
                        // "x"].
                        mUserInputTextList.put(answerId, fillEditText.getRealText());
                        mUserAnswer.answerContentList.clear();
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            mUserAnswer.answerContentList.add(mUserInputTextList.get(mServerAnswerList.get(i).answerId));
                        }
                        mParent.putUserAnswer(mUserAnswer);
                    }
                });
                // Only the last input gets Done. Earlier ones get Next so the keyboard moves on
                // through the blanks.
                if (index == serverAnswerEndIndex) {
                    fillEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    UIUtils.hideSoftKeyboard(getActivity());
                } else {
                    fillEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        }
        // In review mode, only an answer marked "0" by submitQuestion can show the correct
        // answers.
        if (!isAnswer && "0".equals(mUserAnswer.rw)) {
            showServerAnswerContainer(mUserAnswer, mServerAnswerList);
        }
    }

    @Override
    public void bindData() {
        // Display is one-based: index 0 becomes "1. <type>".
        mTvQuestionType.setText(String.format("%d. %s", mQuestionIndex + 1, mQuestion.getTypeString()));
        mTivQuestionContent.bindData(mQuestion.content, QuestionUtils.parseAnswerEntityList(mServerAnswerList));
        mTivQuestionContent.setViewPositionListener(this);
        generateFillTextView(mParent.isAnswerMode());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_fill_question;
    }

    @Override
    protected void initViews() {
        // The report button shows only outside answer mode.
        mTvReport.setVisibility(mParent.isAnswerMode() ? View.GONE : View.VISIBLE);
        // A saved list shorter than the server list is padded with "". With 3 answers and 1 saved,
        // the 2nd and 3rd start empty.
        int userAnswerSize = mUserAnswer.answerContentList == null ? 0 : mUserAnswer.answerContentList.size();
        for (int index = 0; index < mServerAnswerList.size(); index++) {
            M_ChallengeQuestion.AnswersBean answersBean = mServerAnswerList.get(index);
            String userAnswer = index < userAnswerSize ? mUserAnswer.answerContentList.get(index) : "";
            mUserInputTextList.put(answersBean.answerId, userAnswer);
        }
    }

    private void showServerAnswerContainer(ChallengeUserAnswer userAnswer, List<M_ChallengeQuestion.AnswersBean> correctAnswerList) {
        boolean result = QuestionUtils.isUserAnswerCorrect(userAnswer, correctAnswerList);
        if (result) {
            mLlAnswerContainer.setVisibility(View.GONE);
        } else {
            // Numbered and newline-separated, with no trailing newline, e.g. "1. cat\n2. dog".
            StringBuilder answerBuilder = new StringBuilder();
            int answerSize = correctAnswerList.size();
            for (int i = 0; i < answerSize; i++) {
                answerBuilder.append(i + 1).append(". ").append(correctAnswerList.get(i).answerContent);
                if (i != answerSize - 1) {
                    answerBuilder.append("\n");
                }
            }
            mTvAnswer.bindData(answerBuilder.toString());
            mLlAnswerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans in server order. Returns null when every input has text.
     */
    private MagicEditText getFirstEmptyInput() {
        for (int index = 0; index < mServerAnswerList.size(); index++) {
            String answerId = mServerAnswerList.get(index).answerId;
            final MagicEditText editText = mInputMagicEditTextMap.get(answerId);
            if (TextUtils.isEmpty(editText.getText())) {
                return editText;
            }
        }
        return null;
    }

    /**
     * The page at index 0 never auto-focuses, even while current in answer mode.
     */
    private boolean isFocusInput() {
        return mParent.isAnswerMode()
                && mParent.isCurrentPage(mQuestionIndex)
                && mQuestionIndex != 0;
    }

    public void focusEmptyInput() {
        final MagicEditText emptyInput = getFirstEmptyInput();
        if (emptyInput == null) {
            UIUtils.hideSoftKeyboard(getActivity());
        } else {
            emptyInput.requestFocus();
            UIUtils.showInputMethod(getActivity(), emptyInput);
        }
    }

    /**
     * from {@link MagicImageTextView.IViewPositionListener}
     *
     * @param spanId
     * @param x
     * @param y
     * @param width
     * @param height
     */
    @Override
    public void onPosChange(String spanId, int x, int y, int width, int height) {
        final MagicEditText fillEditText = mInputMagicEditTextMap.get(spanId);
        if (fillEditText == null) {
            return;
        }
        // The first position report makes the input visible.
        if (fillEditText.getVisibility() == View.GONE) {
            fillEditText.setVisibility(View.VISIBLE);
        }
        // The last position is cached on the view, so layout is only redone when a coordinate or
        // size changes.
        XLPosition tagPosition = (XLPosition) fillEditText.getTag(TEXT_TAG_POSITION);
        if (tagPosition == null) {
            fillEditText.setTag(TEXT_TAG_POSITION, new XLPosition(x, y, width, height));
            refreshEditTextPosition(fillEditText, x, y, width);
        } else {
            if (!tagPosition.equals(x, y, width, height)) {
                tagPosition.setX(x);
                tagPosition.setY(y);
                tagPosition.setWidth(width);
                tagPosition.setHeight(height);
                refreshEditTextPosition(fillEditText, x, y, width);
            }
        }
    }

    private void refreshEditTextPosition(MagicEditText EditText, int x, int y, int width) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) EditText.getLayoutParams();
        layoutParams.width = width;
        // Height follows the content's line height, not the reported span height.
        layoutParams.height = mTivQuestionContent.getCustomLineHeight();
        layoutParams.setMargins(x, y, 0, 0);
        EditText.setLayoutParams(layoutParams);
    }

    @Override
    public void onShow2User() {
        if (isFocusInput()) {
            focusEmptyInput();
        }
    }

    @Override
    public void onHide2User() {
        if (mParent.isAnswerMode()) {
            UIUtils.hideSoftKeyboard(getActivity());
        }
    }

    @OnClick(R.id.tv_report_challenge)
    void onReportQuestionClicked() {
        ReportQuestionUtils.showReportPopup(getContext(),
                mFlQuestionContainer,
                mQuestion.questionId,
                ConvertUtil.toInt(mQuestion.qType),
                null, mParent.getBookId(),
                "",
                QuestionUtils.isUserAnswerCorrect(mUserAnswer, mServerAnswerList),
                false,
                1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must call super first: the base onCreate loads mUserAnswer and mServerAnswerList from
        // the arguments.
        super.onCreate(savedInstanceState);
        mUserInputTextList = new HashMap<>();
        // An empty answer list gets one "" per server answer, so its size matches the blanks.
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                mUserAnswer.answerContentList.add("");
            }
        }

    }

    @Override
    public void submitQuestion(boolean isExitChallenge) {
        // An empty list, or any blank entry, reports the question as not submitted and leaves rw
        // unchanged.
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            mParent.showSubmitSingleQuestionResult(false, false, isExitChallenge);
            return;
        }

        for (String str : mUserAnswer.answerContentList) {
            if (TextUtils.isEmpty(str)) {
                mParent.showSubmitSingleQuestionResult(false, false, isExitChallenge);
                return;
            }
        }

        boolean isCorrect = QuestionUtils.isUserAnswerCorrect(mUserAnswer, mServerAnswerList);
        // Sets the "1"/"0" flag that generateFillTextView later checks in review mode.
        mUserAnswer.rw = isCorrect ? "1" : "0";
        mParent.putUserAnswer(mUserAnswer);
        mParent.showSubmitSingleQuestionResult(true, isCorrect, isExitChallenge);
    }

}
