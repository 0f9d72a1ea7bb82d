/*
 * Holds the data for a chart with two titled sides, each a list of OptionModel, plus a list of
 * DataCategoryInfo giving each category's name and colour. Every field is null until its setter is
 * called. An OptionModel names an option and lists OptionChartModel parts, each a colour and a
 * percent. createOptionModel builds the common case of an option made of a single part.
 */
package net.fenrezo.android.ui.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Two groups of options drawn as pillars side by side, each option with its shares per data
 * category.
 */
public class DoublePillarChartModel {
    /**
     * These are the titles of the two sides, paired with the primary and second option lists
     * below.
     */
    private String primaryTitle;
    private String secondTitle;
    private List<OptionModel> primaryOptionInfo;
    private List<OptionModel> secondOptionInfo;
    private List<DataCategoryInfo> dataCategoryInfo;

    /**
     * An option with a single share.
     */
    public static OptionModel createOptionModel(String name, int color, float percent) {
        // Example: ("A", red, 40f) gives an option named A whose list holds exactly one part, red
        // at 40. The percent is stored as given, with no range check.
        OptionChartModel chartModel = new OptionChartModel();
        chartModel.setColor(color);
        chartModel.setPercent(percent);
        List<OptionChartModel> list = new ArrayList<>(1);
        list.add(chartModel);
        OptionModel optionModel = new OptionModel();
        optionModel.setName(name);
        optionModel.setOptionChartList(list);
        return optionModel;
    }

    public String getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(String primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public List<OptionModel> getPrimaryOptionInfo() {
        return primaryOptionInfo;
    }

    public void setPrimaryOptionInfo(List<OptionModel> primaryOptionInfo) {
        this.primaryOptionInfo = primaryOptionInfo;
    }

    public List<OptionModel> getSecondOptionInfo() {
        return secondOptionInfo;
    }

    public void setSecondOptionInfo(List<OptionModel> secondOptionInfo) {
        this.secondOptionInfo = secondOptionInfo;
    }

    public List<DataCategoryInfo> getDataCategoryInfo() {
        return dataCategoryInfo;
    }

    public void setDataCategoryInfo(List<DataCategoryInfo> dataCategoryInfo) {
        this.dataCategoryInfo = dataCategoryInfo;
    }

    /**
     * Holds the name and colour of one data category.
     */
    public static class DataCategoryInfo {
        private String name;
        private int color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * One option: its name and its parts. getOptionChartList returns the stored list itself, so
     * changes to it change the model.
     */
    public static class OptionModel {
        private String name;
        private List<OptionChartModel> optionChartList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<OptionChartModel> getOptionChartList() {
            return optionChartList;
        }

        public void setOptionChartList(List<OptionChartModel> optionChartList) {
            this.optionChartList = optionChartList;
        }
    }

    /**
     * One part of an option, a colour and a percent, both 0 until set.
     */
    public static class OptionChartModel {
        private int color;
        private float percent;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }
    }
}
