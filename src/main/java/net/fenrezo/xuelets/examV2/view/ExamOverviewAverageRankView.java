/*
 * A card that shows an average-score ranking chart for either classes or schools, or an
 * empty-state text when there is no data. The two public setters differ only in title and chart
 * colors. Both end in bindData, which switches between chart and empty text before passing the
 * list to ExamRankStatisticsView.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.examV2.model.RE_ExamAverageRank;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewAverageRankView extends RelativeLayout {
    private ExamRankStatisticsView mChartView;
    private TextView mTvEmpty;
    private TextView mTvTitle;

    public ExamOverviewAverageRankView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.hw_round_square_ffffff_5);

        inflate(getContext(), R.layout.hw_view_exam_overview_average_rank, this);
        mTvTitle = (TextView) findViewById(R.id.tv_overview_average_rank_title);
        mChartView = (ExamRankStatisticsView) findViewById(R.id.view_average_rank_chart);
        mTvEmpty = (TextView) findViewById(R.id.tv_exam_empty);

    }

    public void setClassRankData(List<RE_ExamAverageRank.WrapperBean.RankBean> data) {
        mTvTitle.setText("班级均分排名TOP5");
        // Colors are ARGB ints: white plus an accent for classes, while the school variant uses a
        // different accent.
        mChartView.setColors(0xFFFFFFFF, 0xFFFF903F);
        bindData(data);
    }

    public void setSchoolRankData(List<RE_ExamAverageRank.WrapperBean.RankBean> data) {
        mTvTitle.setText("学校均分排名TOP5");
        mChartView.setColors(0xFFFFFFFF, 0xFF48AFFA);
        bindData(data);
    }

    private void bindData(List<RE_ExamAverageRank.WrapperBean.RankBean> data) {
        // Null or empty data hides the chart and shows the empty text. Both visibilities are set
        // on every call, so the view can be bound again.
        if (CommonUtil.isEmpty(data)) {
            mTvEmpty.setVisibility(VISIBLE);
            mChartView.setVisibility(GONE);
            return;
        }
        mTvEmpty.setVisibility(GONE);
        mChartView.setVisibility(VISIBLE);

        // The list is passed on as given; it is not cut to five entries here.
        mChartView.bindData(data);
    }

}
