/*
 * Renders one already-answered practice question read-only: its type title, its content, the
 * options with the student's pick marked right or wrong, an answer panel and a solution panel.
 * newInstance packs the question, book id and unit id into arguments, and initParams reads them
 * back. initParams must run before bindDatas, because bindDatas reads mData. Options are rebuilt
 * from mData.answers into a container, all sharing the one LayoutParams made in initViews. The
 * solution panel falls back to the parent's explanation when the question has none of its own.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.play2.base.ListPlayer;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.ImproveSelectOptionView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.util.QuestionUtil;
import net.fenrezo.app.learnrecord.view.ImproveBasicReviewAnswerView;
import net.fenrezo.app.learnrecord.view.ImproveBasicReviewSolutionView;

public class ImproveBasicQuestionReviewFragment extends XLBaseFragment {

    /**
     * Argument key for the serialized question. The book and unit keys are plain literals that
     * must match between newInstance and initParams.
     */
    private static final String PARAM_DATA = "PARAM_DATA";

    private TextView mTvQuestionType;
    private MagicImageTextView mTvQuestion;
    private ViewGroup mVgOptionContainer;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private ImproveBasicReviewAnswerView mAnswerView;
    private ImproveBasicReviewSolutionView mSolutionView;

    private RE_ImproveBasicPractise.ImproveBasicPractiseDTO mData;
    private String mBookId;
    private String mUnitId;

    private void generateAllOption() {
        // qType 3 has no options to show, so the container is hidden. For other types the
        // container is cleared first, so binding again does not append a second set.
        if (mData.qType == 3) {
            mVgOptionContainer.setVisibility(View.GONE);
        } else {
            mVgOptionContainer.setVisibility(View.VISIBLE);
            mVgOptionContainer.removeAllViews();
            if (mData.qType == 2) {
                generateJudgeOption();
            } else {
                generateSelectOption();
            }
        }
    }

    private void generateJudgeOption() {
        ImproveSelectOptionView optionView;
        RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO optionModel;
        for (int i = 0; i < mData.answers.size(); i++) {
            optionModel = mData.answers.get(i);

            optionView = new ImproveSelectOptionView(getContext());
            // Options are built in the Disable state. The true/false label comes from
            // answerContent through CommonUtil.isNotZero.
            optionView.bindJudge(CommonUtil.isNotZero(optionModel.answerContent), QuestionState.OptionStateEnum.Disable);
            mVgOptionContainer.addView(optionView, mOptionLayoutParams);
            optionView.notifyIsRightAnswer(optionModel.customIsRight);

            // Only options the student chose change render: a chosen right option shows Correct
            // and a chosen wrong one shows Wrong. Unchosen options keep Disable, with
            // notifyIsRightAnswer marking which one is correct.
            if (optionModel.customIsRight) {
                if (optionModel.customIsStuAnswer) {
                    optionView.changeRender(QuestionState.OptionStateEnum.Correct);
                }
            } else {
                if (optionModel.customIsStuAnswer) {
                    optionView.changeRender(QuestionState.OptionStateEnum.Wrong);
                }
            }
        }
    }

    private void generateSelectOption() {
        ImproveSelectOptionView optionView;
        RE_ImproveBasicPractise.ImproveBasicPractiseAnswerDTO optionModel;
        // Letters count up from 'A' in answer order, so the third answer is labelled C.
        int option = (int) 'A';
        for (int i = 0; i < mData.answers.size(); i++) {
            optionModel = mData.answers.get(i);
            optionView = new ImproveSelectOptionView(getContext());
            optionView.bindSelect(String.valueOf((char) option++), optionModel.answerContent, QuestionState.OptionStateEnum.Disable);
            mVgOptionContainer.addView(optionView, mOptionLayoutParams);
            optionView.notifyIsRightAnswer(optionModel.customIsRight);

            if (optionModel.customIsRight) {
                if (optionModel.customIsStuAnswer) {
                    optionView.changeRender(QuestionState.OptionStateEnum.Correct);
                }
            } else {
                if (optionModel.customIsStuAnswer) {
                    optionView.changeRender(QuestionState.OptionStateEnum.Wrong);
                }
            }
        }
    }

    public static ImproveBasicQuestionReviewFragment newInstance(RE_ImproveBasicPractise.ImproveBasicPractiseDTO data, String bookId, String unitId) {

        ImproveBasicQuestionReviewFragment fragment = new ImproveBasicQuestionReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DATA, data);
        bundle.putString("PARAM_BOOK_ID", bookId);
        bundle.putString("PARAM_UNIT_ID", unitId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mTvQuestionType.setText(QuestionUtil.QuestionTitle(mData.qType));
        mTvQuestion.bindData(mData.content);
        generateAllOption();
        mAnswerView.bindData(mData, mBookId, mUnitId);
        // The question's own solution or video takes priority, and parentSolution is used only
        // when both are empty. For example, a question with blank solution and videoUrl but a
        // parent entry shows the parent's text and video under the other title. With no parent
        // either, the panel is hidden.
        if (TextUtils.isEmpty(mData.solution) && TextUtils.isEmpty(mData.videoUrl)) {
            RE_ImproveBasicPractise.ParentSolutionDTO parentSolution = mData.parentSolution;
            if (parentSolution != null) {
                mSolutionView.bindData("关卡讲解", parentSolution.solution, parentSolution.videoUrl);
            } else {
                mSolutionView.setVisibility(View.GONE);
            }
        } else {
            mSolutionView.bindData("习题讲解", mData.solution, mData.videoUrl);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_improve_basic_question_review;
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        // Asks the list player to stop when this page is paged away, so playback does not continue
        // off screen.
        ListPlayer.stopWhenNeed();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Assumes a non-null bundle built by newInstance. mBookId and mUnitId are only passed
        // through to the answer view.
        mData = (RE_ImproveBasicPractise.ImproveBasicPractiseDTO) bundle.getSerializable(PARAM_DATA);
        mBookId = bundle.getString("PARAM_BOOK_ID");
        mUnitId = bundle.getString("PARAM_UNIT_ID");
    }

    @Override
    protected void initViews() {
        mTvQuestionType = bindView(R.id.tv_improveReview_questionType);
        mTvQuestion = bindView(R.id.tv_improveReview_questionContent);
        mVgOptionContainer = bindView(R.id.ll_improveReview_optionContainer);
        // This single LayoutParams instance, with a top margin, is reused for every option view
        // added to the container.
        mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAnswerView = bindView(R.id.view_improveReview_answer);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.lr_select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalMargin, 0, 0);
        mSolutionView = bindView(R.id.view_improveReview_solution);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }
}
