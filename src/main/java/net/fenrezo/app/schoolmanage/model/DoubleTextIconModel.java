/*
 * Holds a labelled value measured against a maximum, with a text on each side.
 */
package net.fenrezo.app.schoolmanage.model;

public class DoubleTextIconModel {

    public String leftText;
    public int value;
    public int maxValue;
    public String rightText;

    /**
     * The arguments run leftText, maxValue, value, rightText, so maxValue comes before value.
     */
    public DoubleTextIconModel(String leftText, int maxValue, int value, String rightText) {
        this.leftText = leftText;
        this.value = value;
        this.maxValue = maxValue;
        this.rightText = rightText;
    }
}
