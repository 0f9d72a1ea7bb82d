/*
 * Wraps a pie chart with a title and a fallback text area, and shows either the chart or the text
 * area depending on whether chart data exists. initViews makes this a vertical, centered layout
 * and inflates the item layout into it. The report-item overload sets and shows the title and
 * converts the item's levels to chart models through QualityWorkUtils. It then hands them to the
 * list overload, which does the actual show-or-hide switch.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class IndicatorPieChartWrapperLayout extends LinearLayout {

    private TextView mTvTitle;
    private IndicatorPieChartView mPieChartView;
    private FrameLayout mFlTextContainer;

    public IndicatorPieChartWrapperLayout(Context context) {
        super(context);

        initViews(context);
    }

    public IndicatorPieChartWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public IndicatorPieChartWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context)
                .inflate(R.layout.item_quality_sub_total, this, true);
        mTvTitle = findViewById(R.id.vw_qualitySummarySubTotal_itemTitle);
        mPieChartView = findViewById(R.id.vw_qualitySummarySubTotal_itemChart);
        mFlTextContainer = findViewById(R.id.fl_qualitySummarySubTotal_textContainer);
    }

    /**
     * Only this overload makes the title visible. Binding through the list overload alone leaves
     * the title as the layout defines it.
     */
    public void bindData(RE_DataAnalysisReport.LevelsItemDetail itemDetail) {
        mTvTitle.setText(itemDetail.itemName);

        mTvTitle.setVisibility(VISIBLE);

        bindData(QualityWorkUtils.translateToChartModel(itemDetail.levels));
    }

    /**
     * An empty list shows the text container and hides the chart; otherwise the reverse happens
     * and the chart receives the list. Both branches set both views, so a reused view switches
     * fully between the two states.
     */
    public void bindData(List<BaseChartDataModel> list) {
        if (CommonUtil.isEmpty(list)) {
            mFlTextContainer.setVisibility(VISIBLE);
            mPieChartView.setVisibility(GONE);
        } else {
            mFlTextContainer.setVisibility(GONE);
            mPieChartView.setVisibility(VISIBLE);
            mPieChartView.bindData(list);
        }
    }

}
