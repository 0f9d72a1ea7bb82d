/*
 * A card combining a score-distribution pie chart with a legend list, a score-line setting button
 * and an empty-state text. setData turns each distribution entry with a positive percent into a
 * chart slice, colored by ExamV2Helper.getScoreDistributionColor(type). The legend adapter uses
 * the same lookup, so the swatches match the slices. When no slice remains, the chart and list are
 * hidden and the empty text is shown. The host controls the setting button's clicks and visibility
 * through setModifyClickListener and showSettingBtn.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.IndicatorPieChartPercentChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreDistribution;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewPieChartView extends RelativeLayout {
    private IndicatorPieChartPercentChartView mChartView;
    private RecyclerView mRecyclerView;
    private TextView mTvSettingLine;
    private TextView mTvEmpty;
    private DetailAdapter mAdapter;

    /**
     * Both constructors run the same initView, so the view can be created from XML or from code.
     */
    public ExamOverviewPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ExamOverviewPieChartView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hw_view_exam_overview_circular_chart, this);

        setBackgroundResource(R.drawable.hw_round_square_ffffff_5);

        mChartView = (IndicatorPieChartPercentChartView) findViewById(R.id.indicator_pie_chart_percent_chart_view);
        mTvSettingLine = (TextView) findViewById(R.id.tv_circular_chart_set_score_line);
        mTvEmpty = (TextView) findViewById(R.id.tv_exam_empty);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_pie_chart_detail);
        mAdapter = new DetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only entries with percent > 0 become slices, so a list in which no percent is positive
     * counts as empty. Example: percents 60, 40 and 0 give two slices.
     */
    public void setData(@NonNull List<RE_ExamScoreDistribution.WrapperBean> wrapper) {
        List<BaseChartDataModel> data = new ArrayList<>();
        if (!CommonUtil.isEmpty(wrapper)) {
            for (RE_ExamScoreDistribution.WrapperBean w : wrapper) {
                if (w.percent > 0) {
                    data.add(new BaseChartDataModel(w.text, ExamV2Helper.getScoreDistributionColor(w.type), w.percent));
                }
            }
        }

        if (CommonUtil.isEmpty(data)) {
            mTvEmpty.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
            mChartView.setVisibility(GONE);
            return;
        }

        mTvEmpty.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        mChartView.setVisibility(VISIBLE);
        mChartView.bindData(data);
        // The legend gets the full wrapper list, including entries left out of the chart because
        // their percent was zero.
        mAdapter.clearAndAddAll(wrapper);
    }

    public void setModifyClickListener(View.OnClickListener listener) {
        mTvSettingLine.setOnClickListener(listener);
    }

    public void showSettingBtn(boolean show) {
        mTvSettingLine.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Binds each legend row: title, subtitle and a rounded color swatch for one distribution
     * entry.
     */
    private class DetailAdapter extends XLBaseAdapter<RE_ExamScoreDistribution.WrapperBean, XLBaseViewHolder> {

        public DetailAdapter() {
            super(R.layout.hw_item_overview_pie_chart_detail);
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder holder, RE_ExamScoreDistribution.WrapperBean model) {
            holder.setText(R.id.tv_overview_pie_chart_line_title, model.title);
            holder.setText(R.id.tv_overview_pie_chart_line_text, model.subtitle);
            // Uses the same color lookup as the slices in setData, so each swatch matches its
            // slice.
            holder.setImageDrawable(R.id.iv_overview_pie_chart_line_color,
                    XLRoundDrawable.backGroundColor(ExamV2Helper.getScoreDistributionColor(model.type)).setAllRoundDp(DisplayUtil.dip2px(5)).build());
        }
    }

}
