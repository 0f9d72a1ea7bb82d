package net.fenrezo.android.ui.widget.chart.model;

import android.text.StaticLayout;

/**
 * A ring filled to count of total, with its description; the laid out description is cached.
 */
public class RingProgressChartModel {
    public CharSequence desc;
    public float progressRate;
    public int fgColor;
    public int bgColor;
    private StaticLayout layout;

    public RingProgressChartModel(CharSequence desc, int count, int total, int fgColor, int bgColor) {
        this.desc = desc;
        this.progressRate = total > 0 ? count * 1.0f / total : 0;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
    }
}
