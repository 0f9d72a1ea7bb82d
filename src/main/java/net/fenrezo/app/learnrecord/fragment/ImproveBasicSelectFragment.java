/*
 * Lets the user answer one choice or true/false question and reports the picked options as answer
 * ids. The question arrives from the base fragment through the arguments set in newInstance.
 * bindDatas fills in the text and builds one clickable option view per answer. Each view carries
 * its answerId as a tag, and mSelectedOptionViewList holds the views currently rendered Selected,
 * in the order they were picked. selectAnswer keeps that list in step with the render states, and
 * getUserAnswer reads the tags back from it.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.ImproveSelectOptionView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;

public class ImproveBasicSelectFragment extends BaseImproveBasicQuestionFragment {

    /**
     * View tag key under which each option stores its answerId for getUserAnswer to read.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;

    private ViewGroup mVgOptionContainer;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private List<ImproveSelectOptionView> mSelectedOptionViewList;

    private void generateAllOption() {
        // A new selection list and an emptied container mean that binding again drops earlier
        // picks and views. qType 2 is built as true/false options, and every other type as
        // lettered options.
        mSelectedOptionViewList = new ArrayList<>();
        mVgOptionContainer.removeAllViews();
        if (mQuestion.qType == 2) {
            generateJudgeOption();
        } else {
            generateSelectOption();
        }
    }

    private void generateJudgeOption() {
        RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO optionModel;
        ImproveSelectOptionView optionView;
        for (int i = 0; i < mQuestion.answers.size(); i++) {
            optionModel = mQuestion.answers.get(i);
            // True/false questions are always single-select.
            optionView = generateOption(optionModel.answerId, QuestionState.OptionStateEnum.Empty, true);
            optionView.bindJudge(CommonUtil.isNotZero(optionModel.answerContent), QuestionState.OptionStateEnum.Empty);
            // 作为当前选项用户选择的答案id标志
            optionView.setTag(TEXT_TAG_ANSWER_ID, optionModel.answerId);
        }
    }

    private ImproveSelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum state, boolean isSingleSelect) {
        ImproveSelectOptionView optionView = new ImproveSelectOptionView(getContext());
        mVgOptionContainer.addView(optionView, mOptionLayoutParams);
        // Only Empty or Selected options get the answer tag and a click handler, and one passed in
        // as Selected is recorded as already picked. Every caller here passes Empty.
        if (state == QuestionState.OptionStateEnum.Empty || state == QuestionState.OptionStateEnum.Selected) {
            optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (state == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(optionView);
            }
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((ImproveSelectOptionView) v, isSingleSelect);
                }
            });
        }
        return optionView;
    }

    private void generateSelectOption() {
        RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO optionModel;
        ImproveSelectOptionView optionView;
        // Only qType 11 is single-select; any other type built here allows several picks.
        boolean isSingleSelect = mQuestion.qType == 11;
        int option = (int) 'A';
        for (int i = 0; i < mQuestion.answers.size(); i++) {
            optionModel = mQuestion.answers.get(i);
            optionView = generateOption(optionModel.answerId, QuestionState.OptionStateEnum.Empty, isSingleSelect);
            optionView.bindSelect(String.valueOf((char) option++), optionModel.answerContent, QuestionState.OptionStateEnum.Empty);
        }
    }

    public static ImproveBasicSelectFragment newInstance(int position, RE_ImproveBasicPractise.ImproveBasicPractiseDTO question) {
        Bundle initBundle = new Bundle();
        BaseImproveBasicQuestionFragment.addParam(initBundle, position, question);
        ImproveBasicSelectFragment fragment = new ImproveBasicSelectFragment();
        fragment.setArguments(initBundle);
        return fragment;
    }

    private void removeSelect(ImproveSelectOptionView selectedOptionView) {
        selectedOptionView.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectedOptionView);
    }

    private void selectAnswer(ImproveSelectOptionView optionView, boolean isSingleSelect) {
        // In multi-select, tapping a selected option unselects it. In single-select the tap falls
        // through, so the current pick is cleared and selected again and stays chosen.
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(optionView);
            return;
        }
        if (isSingleSelect) {
            // Walks backwards because removeSelect removes entries from the list. For example,
            // with B picked, tapping C clears B and leaves the list as [C].
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }
        optionView.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(optionView);
    }

    @Override
    public void bindDatas() {
        MagicImageTextView tvQuestion = bindView(R.id.tv_improveBasic_questionContent);
        tvQuestion.bindData(mQuestion.content);

        TextView tvQuestionLabel = bindView(R.id.tv_improveBasic_questionType);
        tvQuestionLabel.setText(getQuestionTypeStr());

        generateAllOption();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.improve_basic_select_fragment;
    }

    @Override
    public List<CorrectingQuestionModel.UserAnswerModel> getUserAnswer() {
        // Returns null rather than an empty list when nothing is picked. Otherwise it returns one
        // model per picked view, in pick order, skipping any view without a tag.
        if (CommonUtil.isEmpty(mSelectedOptionViewList)) {
            return null;
        }
        List<CorrectingQuestionModel.UserAnswerModel> answerList = new ArrayList<>();
        ImproveSelectOptionView itemView;
        CorrectingQuestionModel.UserAnswerModel answerModel;
        for (int i = 0; i < mSelectedOptionViewList.size(); i++) {
            itemView = mSelectedOptionViewList.get(i);
            Object tag = itemView.getTag(TEXT_TAG_ANSWER_ID);
            String answerId = tag == null ? null : (String) tag;
            if (answerId == null) {
                continue;
            }
            answerModel = new CorrectingQuestionModel.UserAnswerModel();
            answerModel.answerId = answerId;
            answerList.add(answerModel);
        }

        return answerList;
    }

    @Override
    protected void initViews() {
        mVgOptionContainer = bindView(R.id.ll_improveBasic_optionContainer);

        mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same margined LayoutParams is reused for every option added to the container.
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.lr_select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalMargin, 0, 0);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }
}
