/*
 * A statistics card with two labelled values above a ring pie chart and its legend. Labels and
 * values are set separately. setLabels fills the two side labels and the chart's centre text. Each
 * bindData fills the two values and hands the same data list to both the chart and the legend, so
 * they stay in step. One shared MillionFormatter instance formats numbers in both.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.ui.widget.chart.ChartLegend;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.android.ui.widget.chart.RingPieChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;

public class TeacherStatisticsChartView extends LinearLayout {
    private TextView mTvLeftLabel;
    private TextView mTvRightLabel;
    private TextView mTvLeftValue;
    private TextView mTvRightValue;
    private RingPieChartView mRingPieChartView;
    private ChartLegend mChartLegend;

    public TeacherStatisticsChartView(Context context) {
        this(context, null);
    }

    public TeacherStatisticsChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherStatisticsChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // Width follows the parent and height wraps the content, as set here in the constructor.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_teacher_statistics_chart, this);
        mTvLeftLabel = (TextView) findViewById(R.id.tv_left_label_statistics);
        mTvRightLabel = (TextView) findViewById(R.id.tv_right_label_statistics);
        mTvLeftValue = (TextView) findViewById(R.id.tv_left_value_statistics);
        mTvRightValue = (TextView) findViewById(R.id.tv_right_value_statistics);
        mRingPieChartView = (RingPieChartView) findViewById(R.id.chart_teacher_statistics);
        mChartLegend = (ChartLegend) findViewById(R.id.chart_legend_teacher_statistics);
        // The same formatter goes to the chart and the legend, so a value reads the same in both.
        ChartValueFormatter.MillionFormatter formatter = new ChartValueFormatter.MillionFormatter();
        mRingPieChartView.setValueFormatter(formatter);
        mChartLegend.setValueFormatter(formatter);
    }

    public void setLabels(String labelLeft, String labelRight, String labelCenter) {
        mTvLeftLabel.setText(labelLeft);
        mTvRightLabel.setText(labelRight);
        mRingPieChartView.setCenterLabelText(labelCenter);
    }

    /**
     * Leaves the chart's scale to RingPieChartView; the overload below also passes maxValue to the
     * chart.
     */
    public void bindData(String valueLeft, String valueRight, List<BaseChartDataModel> data) {
        mTvLeftValue.setText(valueLeft);
        mTvRightValue.setText(valueRight);
        mRingPieChartView.bindData(data);
        mChartLegend.bindData(data);
    }

    /**
     * maxValue goes only to the chart; the legend gets the data list alone, as in the other
     * overload.
     */
    public void bindData(String valueLeft, String valueRight, List<BaseChartDataModel> data, int maxValue) {
        mTvLeftValue.setText(valueLeft);
        mTvRightValue.setText(valueRight);
        mRingPieChartView.bindData(data, maxValue);
        mChartLegend.bindData(data);
    }

}
