/*
 * Shows single-choice (type 11), multiple-choice (type 12) and true/false (type 2) questions as a
 * column of SelectOptionView rows. Stored answers are mapped to server answer ids in
 * initUserAnswer. Each row keeps its answer id and a content value in view tags. Clicks update
 * mSelectedOptionViewList, answerIdList and answerContentList together, then send mUserAnswer to
 * the parent. For true/false the content value is the answer content; for choice questions it is
 * the sort value, which matches what initUserAnswer stored.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;

/**
 * 单选、多选和判断
 */
public class ExamSelectQuestionFragment extends BaseExamQuestionFragment {

    /**
     * Rows are appended here in server answer order.
     */
    LinearLayout mLlQuestionContainer;

    //已选中的选项
    private List<SelectOptionView> mSelectedOptionViewList;

    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;

    /**
     * Tag keys: one holds the answer id, the other the value that mirrors the entry in
     * answerContentList.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;


    public static ExamSelectQuestionFragment newInstance(int index, M_Question question, ExamBean examBean, UserAnswer userAnswer) {
        ExamSelectQuestionFragment fragment = new ExamSelectQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_EXAM_BEAN", examBean);
        args.putInt("PARAM_QUESTION_INDEX", index);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        initUserAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One shared LayoutParams instance with equal top and bottom margins is reused for every
        // option row.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalSpacing, 0, verticalSpacing);

        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    protected void bindUserAndServerAnswer(QuestionAnswerViewV2 answerView) {
        // Passes false for the second flag and the question-level correctness.
        answerView.showSelectResult(ConvertUtil.toInt(mQuestion.getItemType()), false, mServerAnswerList
                , mUserAnswer.answerIdList, CommonUtil.isOne(mQuestion.getIsCorrect()));
    }

    @Override
    protected void initFragmentViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_exam_select_question, mLlContentContainer, true);
        mLlQuestionContainer = (LinearLayout) view.findViewById(R.id.ll_questionContainer_exam);
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Clears both lists and rebuilds them, so repeated initialization does not duplicate entries;
     * with no stored answer, both stay empty.
     */
    private void initUserAnswer() {
        List<String> userIdList = mQuestion.getUserAnswerList();
        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        if (CommonUtil.isEmpty(userIdList)) {
            return;
        }

        //判断题，排练显示的是AnserContent
        if (2 == ConvertUtil.toInt(mQuestion.getItemType())) {
            // True/false stores the answer content, so only the first stored value is compared
            // against each server answerContent.
            String userAnswer = userIdList.get(0);
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                if (userAnswer.equals(mServerAnswerList.get(i).answerContent)) {
                    mUserAnswer.answerIdList.add(mServerAnswerList.get(i).answerId);
                    mUserAnswer.answerContentList.add(userAnswer);
                }
            }
        } else {
            //非判断题，显示的是排序
            //复核状态需要重用用户答案（排序）
            for (int i = 0; i < userIdList.size(); i++) {
                // Choice questions store sort values. For example, a stored ["2"] against server
                // sorts "1", "2", "3" adds the id of the sort-"2" answer and the content "2". The
                // result follows the user's order, and every server answer with a matching sort is
                // added.
                String userAnswer = userIdList.get(i);
                for (int j = 0; j < mServerAnswerList.size(); j++) {
                    if (userAnswer.equals(mServerAnswerList.get(j).sort)) {
                        mUserAnswer.answerIdList.add(mServerAnswerList.get(j).answerId);
                        mUserAnswer.answerContentList.add(userAnswer);
                    }
                }
            }
        }
    }

    private void initQuestionView() {
        //题目
        mChildRequireView.bindDataWithContentIndexAndColor(mQuestion.getGroupIndex(), null
                , mQuestion.getItemContent()
                , null, null, null, mQuestion.getQuestFiles(), mQuestionTextColor);

        //答案选项
        generateView(!mParent.isPublishAnswer());
    }

    private void generateView(boolean isEditing) {
        mSelectedOptionViewList = new ArrayList<>();
        // Types other than 2, 11 and 12 create no rows. The selected list is reset here, because
        // generateOption adds rows that start selected.
        int itemType = ConvertUtil.toIntForServer(mQuestion.getItemType());
        switch (itemType) {
            case 2:
                //判断题
                generateJudgeView(mServerAnswerList, isEditing);
                break;
            case 11:
                //单选
                generateSelectView(mServerAnswerList, true, isEditing);
                break;
            case 12:
                //多选
                generateSelectView(mServerAnswerList, false, isEditing);
            default:
                break;
        }
    }

    /**
     * 单选/多选
     *
     * @param serverSelectInfoList 服务器数据
     * @param isSingleSelect       true为单选，false为多选
     */
    private void generateSelectView(List<AnswersBean> serverSelectInfoList, final boolean isSingleSelect, boolean isEditing) {
        //根据复核、未提交状态区分
        //每个答案的状态
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = QuestionUtils.getSelectOptionState(
                mUserAnswer.answerIdList, mServerAnswerList, isEditing, false, true);
        // Labels come from consecutive characters starting at 'A', so the third option (i = 2) is
        // labelled "C".
        int defaultIndex = 'A';

        for (int i = 0; i < serverSelectInfoList.size(); i++) {
            AnswersBean answerBean = serverSelectInfoList.get(i);
            //选项ABCD
            String htmlId = String.valueOf((char) defaultIndex++);
            //初始化状态
            QuestionState.OptionStateEnum currentState = optionStateMap.get(answerBean.answerId);

            SelectOptionView optionView = generateOption(answerBean.answerId, currentState, isSingleSelect);

            // The sort value is stored as the content tag, matching how initUserAnswer fills
            // answerContentList for choice questions.
            optionView.setTag(TEXT_TAG_POSITION, answerBean.sort);
            optionView.bindSelectNoPadding(htmlId, answerBean.answerContent, currentState);
            if (!isSingleSelect) {
                optionView.changeToRoundOption();
            }
        }
    }

    private void generateJudgeView(List<AnswersBean> serverSelectInfoList, boolean isEditing) {

        //每个答案的状态
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = QuestionUtils.getSelectOptionState(
                mUserAnswer.answerIdList, mServerAnswerList, isEditing, false, true);
        for (int i = 0; i < serverSelectInfoList.size(); i++) {
            AnswersBean answerBean = serverSelectInfoList.get(i);
            QuestionState.OptionStateEnum currentState = optionStateMap.get(answerBean.answerId);
            SelectOptionView optionView = generateOption(answerBean.answerId, currentState, true);
            // Judge rows are always single-select; the answer content decides whether the row is
            // drawn as the true or false option.
            optionView.bindJudgeNoPadding(ExamHelper.isJudgeAnswerCorrect(answerBean.answerContent), "", currentState);
            //缓存答案Content
            optionView.setTag(TEXT_TAG_POSITION, answerBean.answerContent);
        }
    }

    /**
     * Adds the row to the container first. Only rows in the Empty or Selected state get the id tag
     * and a click listener; rows in result states stay inert. The listener checks canModify again
     * on every click.
     */
    private SelectOptionView generateOption(String id, QuestionState.OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(optionView, mOptionLayoutParams);
        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);
        //只有作答状态、用户有选择答案需要添加点击事件
        if (state == QuestionState.OptionStateEnum.Empty || state == QuestionState.OptionStateEnum.Selected) {
            // Rows that start selected are registered so single-select can clear them on the first
            // new choice.
            optionView.setTag(TEXT_TAG_ANSWER_ID, id);
            if (state == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(optionView);
            }
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canModify()) {
                        selectAnswer((SelectOptionView) view, isSingleSelect);
                    }
                }
            });
        }
        return optionView;
    }

    private void removeSelect(SelectOptionView target) {
        //从未选择状态
        target.changeRender(QuestionState.OptionStateEnum.Empty);
        //从已选择的列表中删除
        mSelectedOptionViewList.remove(target);
        // Tags come back as Object, so List.remove(Object) drops the first equal entry rather than
        // an element at an index.
        mUserAnswer.answerIdList.remove(target.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswer.answerContentList.remove(target.getTag(TEXT_TAG_POSITION));
    }


    private void selectAnswer(SelectOptionView target, boolean isSingleSelect) {
        // Any click marks the answer as changed before the lists are updated.
        mUserAnswerChanged = true;
        List<String> list = mUserAnswer.answerIdList;
        //多选下点击已选取的选项 取消点击
        if (target.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            // In multiple choice, a click on a selected row only deselects it and reports the new
            // answer.
            removeSelect(target);
            mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
            return;
        }
        //单选
        if (isSingleSelect) {
            // Clears the earlier choice before adding the new one. Tapping the already selected
            // row removes it and re-adds it, so it stays selected.
            for (int i = 0; i < mSelectedOptionViewList.size(); i++) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }
        //添加
        target.changeRender(QuestionState.OptionStateEnum.Selected);
        // The view list, id list and content list are appended together, so they stay in the same
        // order.
        mSelectedOptionViewList.add(target);
        list.add(String.valueOf(target.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(target.getTag(TEXT_TAG_POSITION)));
        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);

        //单选滚动到下一页
        if (isSingleSelect && mParent != null) {
            // A single-choice or true/false pick advances the parent to the next question.
            mParent.slideToNext();
        }
    }
}
