package net.fenrezo.android.ui.widget.chart.model;

/**
 * One axis of a radar chart: its name (a long name wraps into tempText), a description, the
 * value out of maxValue and an extra value (a level).
 */
public class RadarChartDataModel {
    private String text;
    private String tempText;
    private final String description;
    private final float maxValue;
    private final float value;
    private final int extraValue;

    public RadarChartDataModel(String text, String description, float maxValue, float value, int extraValue) {
        this.text = text;
        this.description = description;
        this.maxValue = maxValue;
        this.value = value;
        this.extraValue = extraValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTempText() {
        return tempText;
    }

    public void setTempText(String tempText) {
        this.tempText = tempText;
    }

    public String getDescription() {
        return description;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    public int getExtraValue() {
        return extraValue;
    }
}
