/*
 * Stores one chart value's label, colour and value, which are fixed once constructed, plus a
 * mutable tempValue that starts at 0.
 */
package net.fenrezo.android.ui.widget.chart.model;

/**
 * One value of a chart with its colour and label. tempValue is the value as drawn while an
 * animation runs.
 */
public class BaseChartDataModel {
    private String text;
    private int color;
    private float value;
    private float tempValue;

    public BaseChartDataModel(float value) {
        this.value = value;
    }

    public BaseChartDataModel(int color, float value) {
        this.color = color;
        this.value = value;
    }

    /**
     * This label-and-colour form leaves value at 0.
     */
    public BaseChartDataModel(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public BaseChartDataModel(String text, int color, float value) {
        this.text = text;
        this.color = color;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public float getValue() {
        return value;
    }

    public float getTempValue() {
        return tempValue;
    }

    public void setTempValue(float tempValue) {
        this.tempValue = tempValue;
    }

    /**
     * This adds to tempValue rather than replacing it: four shifts of 2.5 starting from 0 reach
     * 10.
     */
    public void addTempValueShift(float shift) {
        this.tempValue += shift;
    }
}
