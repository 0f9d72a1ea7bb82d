/*
 * Shows a teacher's summary card for one homework: submission count and progress, average answer
 * time, communicate, comment and like counts, and a two-group bar chart of objective and
 * subjective results. The constructor inflates the layout and caches its views. bindData then
 * fills them from a WorkScoreSummaryDTO and hands chart building to bindChart. Clicks on the
 * submission row and the commend button are forwarded as action commands to the hosting Context
 * when it implements IInteractiveListener. The submission click carries the status last given to
 * bindData, and release forwards cleanup to the chart and the progress bar.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;

public class TeacherQuestionSummaryLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Set by bindData before its null check, so it is stored even for a null DTO, and sent with
     * the unsubmitted-students action in onClick; it stays 0 until bindData runs.
     */
    private int mRealFinishStatus;

    private View mTakeContainer;
    private RepeatImageProgressBar mProgressBar;
    private TextView mTakeTextView;
    private TextView mNotTakeTextView;
    private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
    private VerticalDoubleTextViewLayout mCommunicateCountTextView;
    private VerticalDoubleTextViewLayout mCommentCountTextView;
    private VerticalDoubleTextViewLayout mLikeCountTextView;
    private HorizontalDoublePillarChart mChart;
    private View mSummaryContainerView;
    private View mCommendView;
    /**
     * Only set when the constructing Context implements IInteractiveListener; otherwise both click
     * actions in onClick do nothing.
     */
    private IInteractiveListener mInteractiveListener;

    public TeacherQuestionSummaryLayout(Context context) {
        this(context, null);
    }

    public TeacherQuestionSummaryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherQuestionSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_blue_home_work_bg));
        // attachToRoot is true, so the returned view is this layout itself and the lookups below
        // search its inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.teacher_question_summary_layout, this, true);

        mSummaryContainerView = rootView.findViewById(R.id.ll_teacherQuestion_summaryCount);
        mTakeContainer = rootView.findViewById(R.id.rl_teacherQuestion_summaryUnSubmit);
        mProgressBar = (RepeatImageProgressBar) rootView.findViewById(R.id.view_teacherQuestion_summaryProgress);
        mTakeTextView = (TextView) rootView.findViewById(R.id.tv_teacherQuestion_summaryTake);
        mNotTakeTextView = (TextView) rootView.findViewById(R.id.tv_teacherQuestion_summaryNotTake);
        mCommendView = rootView.findViewById(R.id.view_teacherQuestion_commendBtn);
        // The permission check decides both visibility and whether the commend button gets a click
        // listener; bindData later toggles only visibility, so the listener chosen here stays.
        if (UserLimitManager.getInstance().isUserLimit("201020")) {
            mCommendView.setVisibility(View.GONE);
            mCommendView.setOnClickListener(null);
        } else {
            mCommendView.setVisibility(View.VISIBLE);
            mCommendView.setOnClickListener(this);
        }
        mAvgAnswerTimeTextView = (VerticalDoubleTextViewLayout) rootView.findViewById(R.id.view_teacherQuestion_avgAnswerTime);
        mCommunicateCountTextView = (VerticalDoubleTextViewLayout) rootView.findViewById(R.id.view_teacherQuestion_communicateCount);
        mCommentCountTextView = (VerticalDoubleTextViewLayout) rootView.findViewById(R.id.view_teacherQuestion_commentCount);
        mLikeCountTextView = (VerticalDoubleTextViewLayout) rootView.findViewById(R.id.view_teacherQuestion_LikeCount);
        mChart = (HorizontalDoublePillarChart) rootView.findViewById(R.id.view_teacherQuestion_summaryChart);
        if (context instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) context;
        }
    }

    /**
     * Stores realFinishStatus, then chooses between an empty state when nobody has submitted and
     * the full state; a null DTO leaves every view as it was.
     */
    public void bindData(WorkScoreSummaryDTO mWorkScoreSummaryDTO, int realFinishStatus) {
        mRealFinishStatus = realFinishStatus;
        if (mWorkScoreSummaryDTO == null) {
            return;
        }
        // No submissions: hide the counts, chart and commend button, reset progress to zero
        // without animation, and keep the row clickable so the unsubmitted list can still be
        // opened.
        if (mWorkScoreSummaryDTO.submitStuNum == 0) {
            mTakeTextView.setText(Html.fromHtml("<font color='#ffffff'>还没有人交作业</font>"));
            mNotTakeTextView.setText("查看未交");
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.circle_right_arrow_blue), null);
            mCommendView.setVisibility(GONE);
            mSummaryContainerView.setVisibility(GONE);
            mChart.setVisibility(GONE);
            mProgressBar.bindDataWithOutAnim(0);
            mTakeContainer.setOnClickListener(this);
            return;
        }


        // Commend visibility is applied again here because the empty-state branch hides the button
        // unconditionally, and the card may be rebound with new data.
        if (UserLimitManager.getInstance().isUserLimit("201020")) {
            mCommendView.setVisibility(GONE);
        } else {
            mCommendView.setVisibility(VISIBLE);
        }
        mSummaryContainerView.setVisibility(View.VISIBLE);
        mChart.setVisibility(View.VISIBLE);

        String takeText;
        String repairText;
        String notTakeText;

        // These are HTML fragments for Html.fromHtml; the late-submission part stays empty unless
        // its count is positive.
        takeText = String.format("<font color='#ffffff'><big>%d/%d</big> 已交</font>", mWorkScoreSummaryDTO.submitStuNum, mWorkScoreSummaryDTO.totalStuNum);
        if (mWorkScoreSummaryDTO.repairSubStuNum > 0) {
            repairText = String.format("<font color='#ffffff'>补交%d</font>", mWorkScoreSummaryDTO.repairSubStuNum);
        } else {
            repairText = "";
        }
        float ratio = 0f;
        // Guards the division; for example 18 of 24 submitted gives ratio 0.75, which becomes the
        // percentage text " (75.0%)".
        if (mWorkScoreSummaryDTO.totalStuNum > 0) {
            ratio = mWorkScoreSummaryDTO.submitStuNum * 1.0f / mWorkScoreSummaryDTO.totalStuNum;
        }
        mProgressBar.bindData(ratio);
        notTakeText = String.format("<font color='#b8d3ff'> (%.1f%%)</font>", ratio * 100);

        // Everyone submitted (e.g. 24/24): the percentage moves to the second text view, its arrow
        // is removed and the row stops reacting to clicks. Otherwise the percentage follows the
        // count and the second view becomes the link to unsubmitted students.
        if (mWorkScoreSummaryDTO.submitStuNum == mWorkScoreSummaryDTO.totalStuNum) {
            mTakeTextView.setText(Html.fromHtml(takeText + repairText));
            mNotTakeTextView.setText(Html.fromHtml(notTakeText));
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,null,  null);
            mTakeContainer.setOnClickListener(null);
        } else {
            mTakeTextView.setText(Html.fromHtml(takeText + notTakeText + repairText));
            mNotTakeTextView.setText("查看未交");
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.mipmap.circle_right_arrow_blue), null);
            mTakeContainer.setOnClickListener(this);
        }

        mAvgAnswerTimeTextView.setContentText(DurationUtil.formatMillionSecondsWithMinutesAndSeconds(mWorkScoreSummaryDTO.avgUseTime));
        // Appending "" turns the count into text, so a zero shows as "0"; setContentText blanks
        // only null or empty strings.
        mCommunicateCountTextView.setContentText(mWorkScoreSummaryDTO.communicateNum + "");
        mCommentCountTextView.setContentText(mWorkScoreSummaryDTO.commentsNum + "");
        mLikeCountTextView.setContentText(mWorkScoreSummaryDTO.praiseNum + "");

        bindChart(mWorkScoreSummaryDTO);

    }

    /**
     * Builds chart bars as each category's share of its group total. The objective group (correct,
     * wrong, undone) fills the primary slot when objTotalNum is positive. The subjective group (A
     * to D, uncorrected, undone) fills the second slot, or the primary one when there are no
     * objective questions. With both totals zero an empty model is still bound. Example:
     * objTotalNum 20 and objRNum 15 give 0.75 for correct.
     */
    private void bindChart(WorkScoreSummaryDTO mWorkScoreSummaryDTO) {
        int objColor = Color.parseColor("#9ff347");
        int sbjColor = Color.parseColor("#52d8f0");
        DoublePillarChartModel chartModel = new DoublePillarChartModel();
        boolean hasObj = false;
        if (mWorkScoreSummaryDTO.objTotalNum > 0) {
            hasObj = true;
            chartModel.setPrimaryTitle("客观题统计");
            List<DoublePillarChartModel.OptionModel> objItemList = new ArrayList<>(3);
            objItemList.add(DoublePillarChartModel.createOptionModel("正确", objColor, mWorkScoreSummaryDTO.objRNum * 1.0f / mWorkScoreSummaryDTO.objTotalNum));
            objItemList.add(DoublePillarChartModel.createOptionModel("错误", objColor, mWorkScoreSummaryDTO.objWNum * 1.0f / mWorkScoreSummaryDTO.objTotalNum));
            objItemList.add(DoublePillarChartModel.createOptionModel("未做", objColor, mWorkScoreSummaryDTO.objUndoNum * 1.0f / mWorkScoreSummaryDTO.objTotalNum));
            chartModel.setPrimaryOptionInfo(objItemList);
        }
        if (mWorkScoreSummaryDTO.sbjTotalNum > 0) {
            List<DoublePillarChartModel.OptionModel> sbjItemList = new ArrayList<>(6);
            sbjItemList.add(DoublePillarChartModel.createOptionModel("A", sbjColor, mWorkScoreSummaryDTO.sbjANum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            sbjItemList.add(DoublePillarChartModel.createOptionModel("B", sbjColor, mWorkScoreSummaryDTO.sbjBNum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            sbjItemList.add(DoublePillarChartModel.createOptionModel("C", sbjColor, mWorkScoreSummaryDTO.sbjCNum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            sbjItemList.add(DoublePillarChartModel.createOptionModel("D", sbjColor, mWorkScoreSummaryDTO.sbjDNum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            sbjItemList.add(DoublePillarChartModel.createOptionModel("未改", sbjColor, mWorkScoreSummaryDTO.sbjUncorrNum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            sbjItemList.add(DoublePillarChartModel.createOptionModel("未做", sbjColor, mWorkScoreSummaryDTO.sbjUndoNum * 1.0f / mWorkScoreSummaryDTO.sbjTotalNum));
            if (hasObj) {
                chartModel.setSecondTitle("主观题统计");
                chartModel.setSecondOptionInfo(sbjItemList);
            } else {
                chartModel.setPrimaryTitle("主观题统计");
                chartModel.setPrimaryOptionInfo(sbjItemList);
            }
        }
        mChart.bindData(chartModel);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the submission row only has this listener while some students are
        // still missing.
        int id = v.getId();
        if (id == R.id.rl_teacherQuestion_summaryUnSubmit) {
            if (mInteractiveListener != null) {
                mInteractiveListener.doActionCMD("ACTION_ALERT_UNSUBMIT_STUDENT", mRealFinishStatus);
            }
        } else if (id == R.id.view_teacherQuestion_commendBtn) {
            if (mInteractiveListener != null) {
                mInteractiveListener.doActionCMD("ACTION_OPEN_HTML");
            }
        }
    }

    /**
     * Forwards release to the chart and the progress bar, the two child views that expose one.
     */
    public void release() {
        if (mChart != null) {
            mChart.release();
        }
        if (mProgressBar != null) {
            mProgressBar.release();
        }
    }
}
