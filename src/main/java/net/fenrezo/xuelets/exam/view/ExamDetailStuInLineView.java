/*
 * Shows one student's online exam result as a vertical block: avatar with name and class, the
 * student's score and time against the paper totals and the class range, the rank, and a bar chart
 * of correct, wrong and unanswered shares. The three constructors chain to the last one, which
 * inflates the layout and caches the child views. bindData must then be called to fill them. A tap
 * on the header opens that student's exam list using the user id and school id captured at bind
 * time.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.homework.R;

public class ExamDetailStuInLineView extends LinearLayout {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvScore;
    private TextView mTvScoreRange;
    private TextView mTvTime;
    private TextView mTvTimeRange;
    private TextView mTvRank;
    private HorizontalDoublePillarChart mChart;
    private LinearLayout mLlHeadName;

    public ExamDetailStuInLineView(Context context) {
        this(context, null);
    }

    public ExamDetailStuInLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamDetailStuInLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with this view as parent, so its children become children of this
        // view; the findViewById calls below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_detail_stu_in_line, this);
        setOrientation(VERTICAL);
        this.mIvHead = findViewById(R.id.iv_exam_stu_base_top_head);
        this.mTvName = findViewById(R.id.tv_exam_stu_base_top_name);
        this.mLlHeadName = findViewById(R.id.ll_exam_stu_base_top);
        this.mTvScore = findViewById(R.id.tv_exam_detail_stu_in_line_score);
        this.mTvScoreRange = findViewById(R.id.tv_exam_detail_stu_in_line_score_range);
        this.mTvTime = findViewById(R.id.tv_exam_detail_stu_in_line_time);
        this.mTvTimeRange = findViewById(R.id.tv_exam_detail_stu_in_line_time_range);
        this.mTvRank = findViewById(R.id.tv_exam_detail_stu_in_line_rank);
        this.mChart = findViewById(R.id.chart_exam_detail_stu_in_line);
    }

    /**
     * Call after construction. It fills every child from the statistics bean and rebinds the
     * header tap. totalScore and totalTime are the paper-wide totals shown in brackets, separate
     * from the student's own values.
     */
    public void bindData(final RE_ExamQuestionsInLineStu.WrapperDTO.UserBean userBean, final String schoolId, RE_ExamQuestionsInLineStu.WrapperDTO.StatisticDTOBean statisticDTOBean, float totalScore, int totalTime) {
        ImageManager.bindImage(mIvHead, userBean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The student name is drawn larger in white, followed by the class name in the default
        // style.
        mTvName.setText(Html.fromHtml(String.format("<big><font color = '#ffffff'>%s</font></big> %s", userBean.userName, userBean.className)));
        mTvScore.setText(Html.fromHtml(String.format("考试成绩<br/><big><big><font color = '#ffffff'>%s分</font></big></big><br/>(总分%s分)", FormatUtils.formatFloat(statisticDTOBean.score), FormatUtils.formatFloat(totalScore))));
        mTvScoreRange.setText(String.format("最高分%s\n-\n最低分%s", FormatUtils.formatFloat(statisticDTOBean.highScore), FormatUtils.formatFloat(statisticDTOBean.lowScore)));
        // The %d specifiers require integer values, so duration and totalTime are shown as whole
        // minutes.
        mTvTime.setText(Html.fromHtml(String.format("考试用时<br/><big><big><font color = '#ffffff'>%d分钟</font></big></big><br/>(总时长%d分钟)", statisticDTOBean.duration, totalTime)));
        mTvTimeRange.setText(String.format("最快%d分钟\n-\n最高%d分钟", statisticDTOBean.lowDuration, statisticDTOBean.highDuration));
        mTvRank.setText(String.valueOf(statisticDTOBean.rank));
        DoublePillarChartModel modelInLine = new DoublePillarChartModel();
        List<DoublePillarChartModel.OptionModel> optionModelList = new ArrayList<>();
        // This total is the denominator for the three chart shares: for example, 6 correct, 3
        // wrong and 1 unanswered give 10, and bars of 0.6, 0.3 and 0.1.
        int totalCount = statisticDTOBean.correctNum + statisticDTOBean.wrongNum + statisticDTOBean.unCommpeteNum;

        // Multiplying by 1f makes the division floating point; plain int division would turn every
        // share below one into 0.
        optionModelList.add(generateOption("正确", statisticDTOBean.correctNum / (1f * totalCount)));
        optionModelList.add(generateOption("错误", statisticDTOBean.wrongNum / (1f * totalCount)));
        optionModelList.add(generateOption("未做", statisticDTOBean.unCommpeteNum / (1f * totalCount)));
        modelInLine.setPrimaryOptionInfo(optionModelList);
        mChart.bindData(modelInLine);
        // This replaces any earlier listener, so after a rebind a tap opens the list for the
        // latest student and schoolId.
        mLlHeadName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamListStuActivity.start(getContext(), userBean.userId, schoolId, userBean.userName, userBean.className);
            }
        });
    }

    /**
     * Builds one labelled chart row holding a single bar whose length is the given fraction; every
     * bar built here uses the same fixed colour.
     */
    private DoublePillarChartModel.OptionModel generateOption(String name, float percent) {
        DoublePillarChartModel.OptionModel optionModel = new DoublePillarChartModel.OptionModel();
        optionModel.setName(name);
        List<DoublePillarChartModel.OptionChartModel> optionChartModelList = new ArrayList<>();
        DoublePillarChartModel.OptionChartModel barModelBlue = new DoublePillarChartModel.OptionChartModel();
        barModelBlue.setColor(Color.parseColor("#FF9FF347"));
        barModelBlue.setPercent(percent);
        optionChartModelList.add(barModelBlue);
        optionModel.setOptionChartList(optionChartModelList);
        return optionModel;
    }
}
