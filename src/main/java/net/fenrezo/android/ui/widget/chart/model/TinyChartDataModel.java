package net.fenrezo.android.ui.widget.chart.model;

import java.util.List;

/**
 * A small line chart: its points and the marks of its vertical axis.
 */
public class TinyChartDataModel {
    public List<ChartDataModel> chartDataList;
    public List<Integer> verticalSymbolList;

    public static class ChartDataModel {
        public String text;
        public float value;

        public ChartDataModel(String text, float value) {
            this.text = text;
            this.value = value;
        }
    }
}
