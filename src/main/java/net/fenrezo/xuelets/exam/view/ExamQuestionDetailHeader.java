/*
 * Header for a question detail page. It holds the rendered question and an answer label. On page
 * type 1 it also shows a tab strip with all, correct and wrong filters, plus an error and time
 * summary. The page type is read in init, so only the constructor that takes pageType can turn
 * those parts on; the AttributeSet constructors leave it at 0. Callers attach a tab listener
 * through setTabClickListener and feed in either one question or a question group through the bind
 * methods.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailHeader extends LinearLayout {

    public static final String[] TABS = new String[]{"全部学生", "正确", "错误"};

    private CornerTabLayout mTabLayout;
    private LinearLayout mLlQuestionRoot;
    private TextView mTvLabelAnswer;
    private ExamQuestionDetailSummaryView mSummaryView;
    private LinearLayout mLlTabHeader;
    private LinearLayout mLlTabSummary;

    private BaseExamQuestionView mExamQuestionView;
    private int mPageType;

    public ExamQuestionDetailHeader(Context context, int pageType) {
        super(context);
        // Must be set before init, which reads it to decide whether the tab summary is shown.
        mPageType = pageType;
        init(context);
    }

    public ExamQuestionDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamQuestionDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTabClickListener(XLTabLayout.ITabClickListener listener){
        mTabLayout.setTabClickListener(listener);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_header_exam_question_detail, this);
        mTabLayout = (CornerTabLayout) findViewById(R.id.xl_questionDetail_indicator);
        mLlQuestionRoot = (LinearLayout) findViewById(R.id.ll_questionDetail_questionRoot);
        mLlTabSummary = (LinearLayout) findViewById(R.id.ll_questionDetail_tabSummary);
        mTvLabelAnswer = (TextView) findViewById(R.id.tv_questionDetail_labelAnswer);
        mSummaryView = (ExamQuestionDetailSummaryView) findViewById(R.id.eqdsv_questionDetail_summary);
        mLlTabHeader = (LinearLayout) findViewById(R.id.ll_questionDetail_tabHeader);

        if (mPageType == 1) {
            mLlTabSummary.setVisibility(VISIBLE);
            // Copied into a new ArrayList, so the tab layout gets a resizable list that is
            // separate from the static TABS array.
            List<String> tabStrList = new ArrayList<>();
            tabStrList.addAll(Arrays.asList(TABS));
            mTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_13);
            mTabLayout.bindData(tabStrList);
        } else {
            mLlTabSummary.setVisibility(GONE);
        }
    }

    public void bindQuestionData(M_QuestionListDTO dataDTO) {
        // Questions of type 3 align the answer label left; all other types align it right.
        if (dataDTO.questionType == 3) {
            mTvLabelAnswer.setGravity(Gravity.LEFT);
        } else {
            mTvLabelAnswer.setGravity(Gravity.RIGHT);
        }

        // The question view is created once, from the item type of the first bound question, and
        // is reused on later calls.
        if (mExamQuestionView == null) {
            mExamQuestionView = ExamQuestionHelper.getExamQuestionView(dataDTO.itemType, getContext());
        }

        mExamQuestionView.bindData(ExamQuestionHelper.getQuesTitle(dataDTO.qIndex, dataDTO.qTypeName), dataDTO, mPageType, true);
        // Clearing first also detaches the reused view, since addView fails on a child that
        // already has a parent.
        mLlQuestionRoot.removeAllViews();
        mLlQuestionRoot.addView(mExamQuestionView);
    }

    public void bindQuestionGroupData(M_QuestionGroupListDTO groupListDTO) {
        // Group rendering goes through ExamQuestionHelper, using the same root container and page
        // type as a single question.
        ExamQuestionHelper.renderExamQuestionList(getContext(), mLlQuestionRoot, groupListDTO, mPageType, true);
    }

    public void bindSummaryData(int errorCount, int totalCount,int totalTime) {
        // Only page type 1 shows the summary, so other types skip it.
        if (mPageType == 1) {
            mSummaryView.bindData(errorCount, totalCount, totalTime);
        }
    }

    public void changeHeaderRender(boolean isHeader) {
        // The tab header row is visible only while isHeader is true.
        mLlTabHeader.setVisibility(isHeader ? VISIBLE : GONE);
    }
}
