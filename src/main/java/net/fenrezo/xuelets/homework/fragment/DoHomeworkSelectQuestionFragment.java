/*
 * Renders single-choice (item type 11), multiple-choice (12) and true/false (2) questions as rows
 * of option views and keeps the user's choice in mUserAnswer. Once the question is fetched, a
 * true/false question gets a second option added to mServerAnswerList, the saved answer is mapped
 * to server answer ids, and only then are rows built, since each row's starting state comes from
 * those ids. Clicks keep answerIdList, answerContentList and mSelectedOptionViewList in step, then
 * hand the answer to the parent and trigger an automatic submit.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

/**
 * fragment选择题
 *
 * 1. 内容
 * 2. 语音
 * 3. 选择
 */
public class DoHomeworkSelectQuestionFragment extends BaseDoHomeworkQuestionFragment {
    /**
     * These are view-tag keys. One holds the option's answer id; the other holds the content
     * string that a click adds to answerContentList and that submission concatenates.
     */
    private static final
    @IdRes
    int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private static final
    @IdRes
    int TEXT_TAG_POSITION = R.id.magic_tag_position;

    /**
     * Set in onCreate and read by generateOption for every option row.
     */
    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    LinearLayout mLlQuestionContainer;
    /**
     * Holds the option views currently rendered Selected. It is recreated by generateView and used
     * to clear earlier picks on a single-choice click.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    public static DoHomeworkSelectQuestionFragment newInstance(int index, String workId,
                                                               String answerId, UserAnswer userAnswer) {
        DoHomeworkSelectQuestionFragment fragment = new DoHomeworkSelectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        bundle.putString("PARAM_QUESTION_WORK_ID", workId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        // Inflated with attach set to true, so the layout joins mSvContainer and the lookups
        // search inside it.
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_select_question,
                mSvContainer, true);
        mLlQuestionContainer = (LinearLayout) mFragmentView.findViewById(R.id.ll_questionContainer_homework);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
    }

    @Override
    protected void onQuestionFetched() {
        // 处理判断题
        if (2 == ConvertUtil.toInt(mQuestion.getItemType())
                && !CommonUtil.isEmpty(mServerAnswerList)) {
            // The server sends one true/false entry, and this synthetic entry supplies the
            // opposite content. Its id is the question's answer id with "OPTION_ADD" appended, and
            // it is marked not correct. If CommonUtil.isOne accepts the existing content, a "0"
            // option is appended; otherwise a "1" option goes in front of the existing one.
            AnswersBean jugdeAddBean = new AnswersBean();
            jugdeAddBean.answerId = mQuestion.getAnswerId() + "OPTION_ADD";
            jugdeAddBean.isCorrect = "0";
            if (CommonUtil.isOne(mServerAnswerList.get(0).answerContent)) {
                jugdeAddBean.answerContent = "0";
                mServerAnswerList.add(jugdeAddBean);
            } else {
                jugdeAddBean.answerContent = "1";
                mServerAnswerList.add(0, jugdeAddBean);
            }
        }

        // Must precede bindServerData, because option states are computed from
        // mUserAnswer.answerIdList.
        initUserAnswer();
        bindServerData();
    }

    private void initUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();
        // Both lists are cleared even when nothing is saved, leaving the question unanswered.
        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        if (CommonUtil.isEmpty(answerList)) {
            return;
        }
        int type = ConvertUtil.toInt(mQuestion.getItemType());
        if (2 == type) {
            // A true/false question saves one content value. Every server entry with exactly that
            // content adds its id, so a saved "0" selects the entry whose content is "0".
            String content = answerList.get(0);
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                if (content.equals(mServerAnswerList.get(i).answerContent)) {
                    mUserAnswer.answerIdList.add(mServerAnswerList.get(i).answerId);
                    mUserAnswer.answerContentList.add(content);
                }
            }
        } else {
            String item;
            String itemId;
            // Other types save option sort keys. For example, saved ["A","C"] against sorts A, B,
            // C with ids x, y, z gives ids [x, z] and contents [A, C]. Keys with no matching sort
            // are dropped.
            for (int i = 0; i < answerList.size(); i++) {
                item = answerList.get(i);
                itemId = searchAnswerId(item);
                if (!TextUtils.isEmpty(itemId)) {
                    mUserAnswer.answerIdList.add(itemId);
                    mUserAnswer.answerContentList.add(item);
                }
            }
        }
    }

    private void bindServerData() {
        mRequireView.bindDataRes(null, mQuestion.getItemContent(), mQuestion.getAudioUrl(), mQuestion.getAudioDuration(), null, mQuestion.getItemFiles());
        generateView();
    }

    private void generateView() {
        // Builds a fresh list on each call. Any item type other than 11, 12 or 2 produces no
        // option rows.
        mSelectedOptionViewList = new ArrayList<>();
        int type = ConvertUtil.toInt(mQuestion.getItemType());
        switch (type) {
            case 11:
                // 单选题
                generateSelectView(mServerAnswerList, true, true);
                break;
            case 12:
                // 多选题
                generateSelectView(mServerAnswerList, false, true);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected @NonNull SubmitAnswerDTO getSubmitAnswerDTO() {
        // Only answerJson of the base DTO is replaced.
        SubmitAnswerDTO tempDTO = super.getSubmitAnswerDTO();
        List<String> uploadList = new ArrayList<>();
        StringBuilder uploadAnswer = new StringBuilder();
        List<String> userInputList = mUserAnswer.answerContentList;
        // Multiple-choice answers are sorted on a copy, so the upload does not depend on click
        // order while the stored list keeps it. For example, picking C then A uploads "AC".
        if (!CommonUtil.isEmpty(userInputList)
                && ConvertUtil.toInt(mQuestion.getItemType()) == 12) {
            userInputList = new ArrayList<>(mUserAnswer.answerContentList);
            Collections.sort(userInputList);
        }
        for (String content : userInputList) {
            uploadAnswer.append(content);
        }
        // The result is a one-element list, such as ["AC"], or [""] when the list is empty.
        uploadList.add(uploadAnswer.toString());
        tempDTO.answerJson = JsonUtil.objectToJson(uploadList);
        return tempDTO;
    }

    private void generateJudgeView(List<AnswersBean> answerBeanList, boolean isAnswerStatus) { //正误题
        int length = answerBeanList.size();
        for (int length2 = 0; length2 < length; length2++) {
            AnswersBean tempBean = answerBeanList.get(length2);
            //处理状态图标显示问题
            Map<String, QuestionState.OptionStateEnum> questionStateMap = QuestionUtils.getHomeworkOptionState(mQuestion.getItemType(), mServerAnswerList, mUserAnswer.answerIdList, isAnswerStatus, true, false);
            QuestionState.OptionStateEnum tempState = questionStateMap.get(tempBean.answerId);
            SelectOptionView optionView = generateOption(tempBean.answerId, tempState, true);
            // The content tag is normalised to "1" or "0", and that value is what a click records
            // and uploads.
            if (CommonUtil.isNotZero(tempBean.answerContent)) {
                optionView.bindJudge(true, "", tempState);
                optionView.setTag(TEXT_TAG_POSITION, "1");
            } else {
                optionView.bindJudge(false, "", tempState);
                optionView.setTag(TEXT_TAG_POSITION, "0");
            }
        }
    }

    /**
     * Every row is added to the container. Only rows in the Empty or Selected state get the
     * answer-id tag and, for logins other than parents, a click handler; rows in any other state
     * stay inert.
     */
    private SelectOptionView generateOption(final String questionId, QuestionState.OptionStateEnum tempState, final boolean isSingle) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(optionView, mOptionLayoutParams);
        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);
        if (tempState == QuestionState.OptionStateEnum.Empty || tempState == QuestionState.OptionStateEnum.Selected) {
            optionView.setTag(TEXT_TAG_ANSWER_ID, questionId);
            if (tempState == QuestionState.OptionStateEnum.Selected) {
                // Pre-selected rows are tracked so a later single-choice click can clear them.
                mSelectedOptionViewList.add(optionView);
            }
            if (!LoginManager.getInstance().isParent()){
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectOptionView optionView = (SelectOptionView) v;
                        selectAnswer(optionView, isSingle);
                    }
                });
            }
        }
        return optionView;
    }

    private void removeSelect(SelectOptionView selectOV) {
        // List.remove(Object) drops the first equal entry, so each removal undoes one earlier add.
        selectOV.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectOV);
        mUserAnswer.answerIdList.remove(selectOV.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswer.answerContentList.remove(selectOV.getTag(TEXT_TAG_POSITION));
    }

    private void selectAnswer(SelectOptionView selectOV, boolean isSnigle) {

        // A multiple-choice click on a selected option deselects it. A single-choice click on it
        // falls through and reselects it.
        if (selectOV.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSnigle) {
            removeSelect(selectOV);
            submitQuestionAuto(isSnigle);
            return;
        }

        if (isSnigle) { //单选清除已有数据
            for (int i = 0; i < mSelectedOptionViewList.size(); i++) { // 清除所有已有的选择答案
                removeSelect(mSelectedOptionViewList.get(i));
            }
            // The lists are cleared outright after the loop, so no earlier answer stays in them.
            mUserAnswer.answerIdList.clear();
            mUserAnswer.answerContentList.clear();
        }

        // The two answer lists gain entries at matching positions. The full answer goes to the
        // parent under this question's index before the automatic submit.
        selectOV.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(selectOV);
        mUserAnswer.answerIdList.add(String.valueOf(selectOV.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(selectOV.getTag(TEXT_TAG_POSITION)));
        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);

        submitQuestionAuto(isSnigle);
    }

    private void generateSelectView(List<AnswersBean> answerBeanList, boolean isSingle, boolean isAnswerStatus) {//单选，多选
        char tempItemChar;    //当前选项字符

        // Labels run A, B, C and onward by option order and are only displayed. The content
        // recorded on a click is the option's sort value, the same value that searchAnswerId
        // matches.
        int tempCharInt = 65;    //从A开始
        for (int length2 = 0; length2 < answerBeanList.size(); length2 = length2 + 1) {
            AnswersBean answer = answerBeanList.get(length2);
            int i = tempCharInt + 1;
            tempItemChar = (char) tempCharInt;

            //处理状态图标显示问题
            Map<String, QuestionState.OptionStateEnum> questionStateMap = QuestionUtils.getHomeworkOptionState(mQuestion.getItemType(), mServerAnswerList, mUserAnswer.answerIdList, isAnswerStatus, true, false);
            QuestionState.OptionStateEnum tempState = questionStateMap.get(answer.answerId);

            SelectOptionView optionView = generateOption(answer.answerId, tempState, isSingle);

            optionView.setTag(TEXT_TAG_POSITION, answer.sort);

            optionView.bindSelect(String.valueOf(tempItemChar), answer.answerContent, tempState);
            if (!isSingle) {
                optionView.changeToRoundOption();
            }
            tempCharInt = i;
        }
    }

    /**
     * Scans linearly for the first server option whose sort equals the key, ignoring case, and
     * returns its id. It returns null when none matches, and initUserAnswer treats that as no
     * match.
     */
    private String searchAnswerId(String sort) {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(mServerAnswerList.get(i).sort, sort)) {
                return mServerAnswerList.get(i).answerId;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rows are full width and content height, with equal top and bottom margins from
        // select_option_vertical_margin; the minimum row height comes from select_option_height.
        mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int tempMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, tempMargin, 0, tempMargin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }
}
