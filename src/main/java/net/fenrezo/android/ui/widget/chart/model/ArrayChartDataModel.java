/*
 * Extends a chart value with a list of child ChartModel values that share one label. The group's
 * own colour and value are 0 unless the three-argument constructor is used. Children are appended
 * with addChildModel and read back through getList.
 */
package net.fenrezo.android.ui.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled group of values, e.g. the bars of one day.
 */
public class ArrayChartDataModel extends BaseChartDataModel {
    private final List<ChartModel> list;

    /**
     * size is only the list's starting capacity; the group starts empty with an empty label.
     */
    public ArrayChartDataModel(int size) {
        super("", 0, 0);
        list = new ArrayList<>(size);
    }

    /**
     * The given list is kept, not copied, so addChildModel also adds to the caller's list.
     */
    public ArrayChartDataModel(String text, List<ChartModel> list) {
        super(text, 0, 0);
        this.list = list;
    }

    public ArrayChartDataModel(String text, int color, float value) {
        super(text, color, value);
        list = new ArrayList<>();
    }

    public List<ChartModel> getList() {
        return list;
    }

    public void addChildModel(ChartModel model) {
        list.add(model);
    }

    /**
     * One value of the group; a gradient value has a start and an end colour besides its colour.
     */
    public static class ChartModel extends BaseChartDataModel {
        private int startColor;
        private int endColor;

        public ChartModel(int color, float value) {
            super(color, value);
            // Start and end colours equal the colour here, so a plain value reads as a gradient
            // from one colour to itself.
            startColor = endColor = color;
        }

        public ChartModel(String text, int color, float value) {
            super(text, color, value);
            startColor = endColor = color;
        }

        public ChartModel(int color, int startColor, int endColor, float value) {
            super(color, value);
            this.startColor = startColor;
            this.endColor = endColor;
        }

        public int getStartColor() {
            return startColor;
        }

        public int getEndColor() {
            return endColor;
        }
    }
}
