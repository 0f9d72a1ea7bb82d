/*
 * A ring pie chart with a legend, sharing one MillionFormatter so both shorten large values the
 * same way. bindData fills the ring chart with ten models built from the first ten entries of
 * ManageResourceHelper.CHART_COLORS and CHART_VALUE plus total. The legend gets the values passed
 * in. Both arrays must hold at least ten entries.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.chart.ChartLegend;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.android.ui.widget.chart.RingPieChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;

public class ResourceOverviewChartView extends LinearLayout {

    private ChartLegend mChartLegend;

    public ResourceOverviewChartView(Context context) {
        this(context, null);
    }

    public ResourceOverviewChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceOverviewChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private RingPieChartView mRingPieChartView;

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_resource_overview_chart, this);
        mRingPieChartView = (RingPieChartView) findViewById(R.id.ring_pie_chart_resource_overview);
        mChartLegend = (ChartLegend) findViewById(R.id.chart_legend_resource_overview);

        MillionFormatter formatter = new MillionFormatter();
        mRingPieChartView.setValueFormatter(formatter);
        // A shadow radius of 0 turns the ring's shadow off.
        mRingPieChartView.setShadowRadius(0);
        mChartLegend.setValueFormatter(formatter);
    }

    /**
     * The values argument only reaches the legend. The ring's slices come from the helper arrays
     * on every call.
     */
    public void bindData(List<BaseChartDataModel> values, int total) {

        List<BaseChartDataModel> models = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            models.add(new BaseChartDataModel(ManageResourceHelper.CHART_COLORS[i], ManageResourceHelper.CHART_VALUE[i]));
        }

        mRingPieChartView.bindData(models, total);
        mChartLegend.bindData(values);
    }


    /**
     * Values below 10000 are cast to int and printed, so 5.9 becomes "5", and negatives also take
     * this branch. At 10000 or more the value is divided by 10000, passed to
     * ConvertUtil.toFloatWithPoint with 2, and suffixed with 万. For example, 123456 gives 12.3456
     * before conversion.
     */
    public class MillionFormatter implements ChartValueFormatter {

        @Override
        public String format(float value) {

            int _value = (int) value;

            String s = String.valueOf(_value);

            if (_value < 10000) {
                return s;
            }
            if (_value >= 10000) {
                return String.format("%s万", ConvertUtil.toFloatWithPoint(value / 10000, 2));
            }
            return s;
        }
    }
}
