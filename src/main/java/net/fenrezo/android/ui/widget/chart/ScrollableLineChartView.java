/*
 * Line-chart variant of BaseScrollableChartView that adds only the standard constructors and its
 * choice of adapter.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.adapter.ScrollableLineChartAdapter;

/**
 * 可滑动折线图
 */
public class ScrollableLineChartView extends BaseScrollableChartView {

    public ScrollableLineChartView(Context context) {
        this(context, null);
    }

    public ScrollableLineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new ScrollableLineChartAdapter with its own empty list, sharing the
     * inherited mChartScrollHelper.
     */
    @Override
    protected BaseScrollableChartAdapter getAdapter() {
        return new ScrollableLineChartAdapter(mChartScrollHelper, new ArrayList<>());
    }


}
