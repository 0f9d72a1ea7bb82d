/*
 * Shows a judge question (true/false) or a choice question as rows of tappable option views,
 * tracks which rows are selected, and submits their answer ids. When data is bound, the
 * requirement view is filled and the option rows are built. Each row is pre-selected if its id
 * appears in the saved user answers, and selected rows go into mSelectedOptionViewList. Taps
 * change the selection, either replacing it for single choice or toggling for multiple choice, and
 * flag the answer as changed. On submit, the ids stored as view tags on the selected rows are read
 * back, sorted, and handed to the base class.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class ExamQuestionSelectJudgeFragment extends ExamQuestionBaseFragment {

    /**
     * View-tag key under which each option row stores its answer id: "1" or "0" for judge options,
     * the answer's sortId as a string for choice options; submitUserAnswer reads ids back from it.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;

    private RequireView mRequireView;
    private LinearLayout mLlOptionContainer;
    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;

    /**
     * Rows currently rendered Selected, in the order they were selected. It must be created
     * (initParams) before options are generated, because pre-selected rows are added here while
     * they are built.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    private void generateAllOption() {
        // Clearing first keeps a repeated bindDatas from appending a second set of rows.
        mLlOptionContainer.removeAllViews();
        // 2 为判断题
        if (mQuestion.itemType == 2) {
            // Judge questions get exactly two single-select rows: id "1" is bound as the true
            // option, "0" as the false one.
            generateJudgeOption("1");
            generateJudgeOption("0");
        } else {
            generateSelectOption();
        }
    }

    private void generateJudgeOption(String optionId) {
        // A judge option starts Selected when the saved answer text contains its id.
        QuestionState.OptionStateEnum stateEnum = (isUserAnswerContains(optionId) ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
        boolean isSingleSelect = true;
        SelectOptionView selectOptionView = generateOption(optionId, stateEnum, isSingleSelect);
        selectOptionView.bindJudgeNoPadding(TextUtils.equals(optionId, "1"), "", stateEnum);
        selectOptionView.setTag(TEXT_TAG_ANSWER_ID, optionId);
    }

    private SelectOptionView generateOption(String optionId,
                                            QuestionState.OptionStateEnum stateEnum,
                                            boolean isSingleSelect) {

        SelectOptionView selectOptionView = new SelectOptionView(getContext());
        // The row is attached to the container with the shared margins before it is styled and
        // bound, so callers bind content onto a view already in the layout.
        mLlOptionContainer.addView(selectOptionView, mOptionLayoutParams);

        selectOptionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        //增加触控区高度，单不增加上下的padding
        selectOptionView.setMinimumHeight(mOptionItemHeight);

        // Only Empty and Selected rows, which are the only states callers here pass, get an id tag
        // and a click handler.
        if (stateEnum == QuestionState.OptionStateEnum.Empty || stateEnum == QuestionState.OptionStateEnum.Selected) {
            selectOptionView.setTag(TEXT_TAG_ANSWER_ID, optionId);

            if (stateEnum == QuestionState.OptionStateEnum.Selected) {
                // Registering pre-selected rows lets a later single-choice tap clear them and lets
                // an unchanged submit still include them.
                mSelectedOptionViewList.add(selectOptionView);
            }

            selectOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSingleSelect is captured per row, so every row of one question shares the
                    // same selection mode.
                    selectAnswer((SelectOptionView) v, isSingleSelect);
                }
            });
        }

        return selectOptionView;
    }

    private void generateSelectOption() {
        // 11 为单选题
        boolean isSingleSelect = (mQuestion.itemType == 11);
        // Display letters count up from 'A' in list order (first option A, third option C),
        // independent of sortId, which is what gets submitted.
        char index = 'A';
        for (int i = 0; i < mQuestion.questDTO.answerDTOs.size(); i++) {
            RE_ExamAnswerDetail.QuestionAnswerDTO answerDTO = mQuestion.questDTO.answerDTOs.get(i);
            QuestionState.OptionStateEnum stateEnum = (isUserAnswerContains("" + answerDTO.sortId) ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            SelectOptionView selectOptionView = generateOption("" + answerDTO.sortId, stateEnum, isSingleSelect);
            selectOptionView
                    .bindSelectNoPadding(String.valueOf(index++), answerDTO.aContent,
                            (isUserAnswerContains("" + answerDTO.sortId) ?
                                    QuestionState.OptionStateEnum.Selected :
                                    QuestionState.OptionStateEnum.Empty));
            // Multiple-choice rows get the round look, which tells them apart from single-choice
            // rows.
            if (!isSingleSelect) {
                selectOptionView.changeToRoundOption();
            }
        }
    }

    /**
     * Returns true when any saved result's userAnswer contains the given id as a substring; with
     * no question, no resultInfo or an empty result list it returns false.
     */
    private boolean isUserAnswerContains(String answer) {
        if (mQuestion != null) {
            if (mQuestion.resultInfo != null &&
                    !CommonUtil.isEmpty(mQuestion.resultInfo.results)) {
                for (RE_ExamAnswerDetail.AnswerResultDTO each : mQuestion.resultInfo.results) {
                    String userAnswer = each.userAnswer;
                    if (userAnswer != null &&
                            userAnswer.contains(answer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 静态工厂方法建立新实例
     */
    public static ExamQuestionSelectJudgeFragment newInstance(int index,
                                                              String examId,
                                                              RE_ExamAnswerDetail.QuestionItemDTO question,
                                                              long examDate) {
        Bundle bundle = new Bundle();
        addParam(bundle, examId, index, question, examDate);
        ExamQuestionSelectJudgeFragment fragment = new ExamQuestionSelectJudgeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void removeSelect(SelectOptionView selectOptionView) {
        selectOptionView.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectOptionView);
        markChangeAnswer();
    }

    private void selectAnswer(SelectOptionView optionView, boolean isSingleSelect) {

        // Tapping a selected row in multiple choice only deselects it and marks the answer
        // changed.
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(optionView);
            return;
        }

        if (isSingleSelect) {
            // Iterates backwards because removeSelect deletes from this same list. In single
            // choice, tapping the already selected row clears it here and then reselects it below,
            // so it stays selected but still marks a change.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }
        optionView.changeRender(QuestionState.OptionStateEnum.Selected);

        // Appending keeps the list in tap order; submitUserAnswer sorts it before sending.
        mSelectedOptionViewList.add(optionView);
        markChangeAnswer();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // 答题要求
        mRequireView.bindData(null, getQuestionStr(), null, null, null,
                mQuestion.questDTO.questFiles);

        // 选择题选项
        generateAllOption();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_exam_question_select_judge;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mSelectedOptionViewList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every option row shares one params object: full width, wrapped height, with the same top
        // and bottom margin.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);

        mRequireView = (RequireView) bindView(R.id.ll_exam_selectRequire);
        mLlOptionContainer = (LinearLayout) bindView(R.id.ll_exam_selectOptionContainer);
    }

    @Override
    public void submitUserAnswer() {
        // Nothing is sent unless the base class reports a change.
        if (!isUserChanged()) {
            return;
        }

        List<String> userAnswers = null;
        // With no selected rows userAnswers stays null, so an empty selection is submitted as null
        // rather than an empty list.
        if (!CommonUtil.isEmpty(mSelectedOptionViewList)) {
            userAnswers = new ArrayList<>();
            for (SelectOptionView view : mSelectedOptionViewList) {
                userAnswers.add((String) view.getTag(TEXT_TAG_ANSWER_ID));
            }

            // Sorting makes the order of the ids independent of tap order, e.g. taps on ids "3"
            // then "1" submit ["1", "3"].
            if (userAnswers.size() > 1) {
                Collections.sort(userAnswers);
            }
        }

        submitAnswerImpl(userAnswers, null);
    }
}
