/*
 * Shows a choice question and records the user's picks. bindData prints the numbered type label,
 * renders the content and builds one row per server answer: question type 11 gives exclusive
 * options, type 12 gives options that can be combined, and type 2 gives a pair of judge options.
 * Clicks keep mSelectedOptionViewList and the user answer's id and content lists in step, and push
 * each change to the parent. submitQuestion then grades the stored answer locally. Outside answer
 * mode the report button is shown and correct judge options are marked.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.SelectOptionView;
import net.fenrezo.xuelets.utils.ReportQuestionUtils;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;

public class ChallengeSelectQuestionFragment extends BaseChallengeQuestionFragment {
    /**
     * These are view tag keys: one holds the server answer id, the other the option's 1-based
     * position, or for judge options 1 for true and 0 for false.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    @BindView(R.id.tv_questionType_challenge)
    TextView mTvQuestionType;
    @BindView(R.id.tiv_questionContent_challenge)
    MagicImageTextView mTivQuestionContent;
    @BindView(R.id.ll_questionContainer_challenge)
    LinearLayout mllQuestionContainer;
    @BindView(R.id.tv_report_challenge)
    View mTvReport;

    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;

    //已选的选项
    private List<SelectOptionView> mSelectedOptionViewList;

    public static ChallengeSelectQuestionFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeSelectQuestionFragment fragment = new ChallengeSelectQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        args.putSerializable("PARAM_QUESTION", question);
        args.putInt("PARAM_QUESTION_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_select_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Options get equal top and bottom margins and a minimum height, built once here and
        // shared by every row.
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    public void bindData() {
        // Questions are numbered from 1, so index 0 shows as "1. " followed by the type name.
        mTvQuestionType.setText(String.format("%d. %s", mQuestionIndex + 1, mQuestion.getTypeString()));
        mTivQuestionContent.bindData(mQuestion.content, QuestionUtils.parseAnswerEntityList(mServerAnswerList));
        generateView(mParent.isAnswerMode());
    }

    @Override
    protected void initViews() {
        // The report button appears only when reviewing, not while answering.
        mTvReport.setVisibility(mParent.isAnswerMode() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.tv_report_challenge)
    void onReportQuestionClicked() {
        // The report carries the user's picks rendered against the server answers, and whether
        // they were judged correct.
        String userAnswerStr = ReportQuestionUtils.getChallengeSelectUserAnswer(ConvertUtil.toInt(mQuestion.qType), mUserAnswer.answerIdList,
                mServerAnswerList);
        ReportQuestionUtils.showReportPopup(getContext(), mllQuestionContainer, mQuestion.questionId, ConvertUtil.toInt(mQuestion.qType),
                null, mParent.getBookId(), userAnswerStr, QuestionUtils.isUserAnswerCorrect(mUserAnswer, mServerAnswerList), false,
                1);
    }

    private void generateView(boolean isAnswerMode) {
        mSelectedOptionViewList = new ArrayList<>();
        int qType = ConvertUtil.toIntForServer(mQuestion.qType);
        switch (qType) {
            case 11:
                generateSelectView(mServerAnswerList, true, isAnswerMode);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, isAnswerMode);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, isAnswerMode);
                break;
            // Any other type adds no option rows, leaving the container empty.
            default:
                break;
        }
    }

    /**
     * 生成判断题
     */
    private void generateJudgeView(List<M_ChallengeQuestion.AnswersBean> answerList, boolean isAnswerMode) {
        int choiceAnswer;
        int actualAnswerTrue = 1;
        SelectOptionView optionView;
        for (int i = 0; i < answerList.size(); i++) {
            M_ChallengeQuestion.AnswersBean answer = answerList.get(i);
            QuestionUtils.OptionStateEnum state = (QuestionUtils.OptionStateEnum)
                    QuestionUtils.getOptionState(mQuestion, mUserAnswer.answerIdList, isAnswerMode).get(answer.answerId);
            // State comes from the user's earlier picks; in review mode any option flagged correct
            // is then forced to the correct state.
            if (!isAnswerMode) {
                // 非作答模式下标出正确选项
                if (CommonUtil.isNotZero(answer.isCorrect)) {
                    state = QuestionUtils.OptionStateEnum.Correct;
                }
            }
            optionView = generateOption(answer.answerId, state, true);

            // answerContent 非 0 表示“正确”选项
            if (CommonUtil.isNotZero(answer.answerContent)) {
                choiceAnswer = actualAnswerTrue;
                optionView.bindJudge(true, "正确", state);
                // The position tag becomes "1" for the true option and "0" for the false one, and
                // selectAnswer stores that value as the answer content.
                optionView.setTag(TEXT_TAG_POSITION, String.valueOf(choiceAnswer));
            } else {
                choiceAnswer = 0;
                optionView.bindJudge(false, "错误", state);
                optionView.setTag(TEXT_TAG_POSITION, String.valueOf(choiceAnswer));
            }
        }
    }

    /**
     * 生成选择题和多选题的选项
     */
    private void generateSelectView(List<M_ChallengeQuestion.AnswersBean> answerList, boolean isExclusive, boolean isAnswerMode) {
        // Letters count up from 'A' while positions count from 1, so the third option is labelled
        // "C" with position tag "3".
        int initChar = 'A';
        for (int i = 0; i < answerList.size(); i++) {
            M_ChallengeQuestion.AnswersBean answer = answerList.get(i);
            QuestionUtils.OptionStateEnum state = (QuestionUtils.OptionStateEnum)
                    QuestionUtils.getOptionState(mQuestion, mUserAnswer.answerIdList, isAnswerMode).get(answer.answerId);
            SelectOptionView optionView = generateOption(answer.answerId, state, isExclusive);
            int answerPosition = i + 1;
            optionView.setTag(TEXT_TAG_POSITION, String.valueOf(answerPosition));
            String index = String.valueOf((char) initChar++);
            optionView.bindSelect(index, answer.answerContent, state);
        }
    }

    private SelectOptionView generateOption(String answerId, QuestionUtils.OptionStateEnum state, final boolean isExclusive) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        // Each row is added to the container as soon as it is made, so rows appear in server
        // order.
        mllQuestionContainer.addView(optionView, mOptionLayoutParams);
        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);

        // Only empty or already selected options get an id tag and a click listener; options in
        // any other state stay inert.
        if (state == QuestionUtils.OptionStateEnum.Empty || state == QuestionUtils.OptionStateEnum.Selected) {
            optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (state == QuestionUtils.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(optionView);
            }

            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((SelectOptionView) v, isExclusive);
                }
            });
        }
        return optionView;
    }

    /**
     * 将选中的答案加到 UserAnswer 中
     */
    private void selectAnswer(SelectOptionView optionView, boolean isExclusive) {
        // In multi-select, clicking a chosen option toggles it off. For exclusive options the
        // click falls through, clears all picks and then re-selects it.
        if (optionView.getCurrentState() == QuestionUtils.OptionStateEnum.Selected && !isExclusive) {
            removeSelect(optionView);
            return;
        }
        if (isExclusive) {
            // Iterates backwards because removeSelect deletes from this same list.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                SelectOptionView selectedOption = mSelectedOptionViewList.get(i);
                removeSelect(selectedOption);
            }
        }
        optionView.changeRender(QuestionUtils.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(optionView);
        // The id and position are appended as strings, matching the String tags that removeSelect
        // later removes by value.
        mUserAnswer.answerIdList.add(String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(optionView.getTag(TEXT_TAG_POSITION)));
        // The parent receives the updated answer and is told answering is in progress;
        // removeSelect pushes the answer but does not call onAnswering.
        mParent.putUserAnswer(mUserAnswer);
        mParent.onAnswering();
    }

    private void removeSelect(SelectOptionView optionView) {
        optionView.changeRender(QuestionUtils.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(optionView);
        // getTag returns Object, so List.remove(Object) is used and the first equal string is
        // removed, not an index.
        mUserAnswer.answerIdList.remove(optionView.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswer.answerContentList.remove(optionView.getTag(TEXT_TAG_POSITION));
        mParent.putUserAnswer(mUserAnswer);
    }

    @Override
    public void submitQuestion(boolean isTimerOver) {
        // No pick means not submitted; otherwise the answer is graded locally and rw stores "1" or
        // "0".
        if (CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            mParent.showSubmitSingleQuestionResult(false, false, isTimerOver);
            return;
        }
        //判断是不是正确即可，记录对错情况
        boolean bIsTrue = QuestionUtils.isUserAnswerCorrect(mUserAnswer, mServerAnswerList);
        mUserAnswer.rw = bIsTrue ? "1" : "0";
        mParent.putUserAnswer(mUserAnswer);
        mParent.showSubmitSingleQuestionResult(true, bIsTrue, isTimerOver);
    }

}
