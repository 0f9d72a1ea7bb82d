/*
 * Models a row with text on both sides and an icon scale, given as a current value out of a
 * maximum.
 */
package net.fenrezo.xuelets.qualitywork.model;

public class DoubleTextIconModel {
    public String leftText;
    public String rightText;
    public int value;
    public int maxValue;

    /**
     * @param maxValue icon最大值
     * @param value    icon当前值
     */
    public DoubleTextIconModel(String leftText, int maxValue, int value, String rightText) {
        // The constructor takes maxValue before value, so the two int arguments are easy to swap
        // by mistake at call sites.
        this.leftText = leftText;
        this.value = value;
        this.maxValue = maxValue;
        this.rightText = rightText;
    }
}
