/*
 * Category codes for height, weight, sleep and vital capacity, plus a weight-over-height-squared
 * value and its three-band label.
 */
package net.fenrezo.app.growup.util;

public class GrowUpConstant {

    public static final int TYPE_HEIGHT = 1;
    public static final int TYPE_WEIGHT = 2;
    public static final int TYPE_SLEEP = 3;
    public static final int TYPE_VITA_CAPACITY = 4;

    /**
     * Returns weight / height / height, and returns 0 for a zero height instead of dividing.
     * Example: height 1.6 and weight 51.2 give 20.0.
     */
    public static float calcBim(float height, float weight) {
        if (height == 0) {
            return 0;
        }
        return weight / height / height;
    }

    /**
     * The bands are below 18.5, above 23.9, and everything between, which includes 18.5 itself.
     * Example: 20.0 returns "正常".
     */
    public static String getBimText(float bim) {
        if (bim < 18.5) {
            return "偏廋";
        } else if (bim > 23.9) {
            return "偏胖";
        }
        return "正常";
    }
}
