/*
 * Bar-chart variant of BaseScrollableChartView that adds only the standard constructors and its
 * choice of adapter.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.adapter.ScrollableBarChartAdapter;

/**
 * 可滑动柱状图
 */
public class ScrollableBarChartView extends BaseScrollableChartView {

    public ScrollableBarChartView(Context context) {
        this(context, null);
    }

    public ScrollableBarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new ScrollableBarChartAdapter with its own empty list, sharing the
     * inherited mChartScrollHelper.
     */
    @Override
    protected BaseScrollableChartAdapter getAdapter() {
        return new ScrollableBarChartAdapter(mChartScrollHelper, new ArrayList<>());
    }
}
