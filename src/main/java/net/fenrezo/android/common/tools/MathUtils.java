/*
 * Static numeric helpers: rounded decimal division, a ratio, a clamped percentage, ceiling
 * division, squared-distance tests and a random integer in a closed range.
 */
package net.fenrezo.android.common.tools;

import androidx.annotation.IntRange;

import java.math.BigDecimal;

public class MathUtils {
    /**
     * 精确除法(用此方法可以获得float的计算结果,使用除法一定要调用这个方法)
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示精度，即小数点后几位
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // Zero is allowed and rounds the quotient to a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString yields the shortest decimal for the double, so 0.1 stays 0.1 rather than
        // its binary expansion; div(2, 3, 2) gives 0.67 by HALF_UP, and a zero divisor makes
        // divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double divide(int counts, int correctCounts) {
        // Plain double division: a zero divisor gives Infinity or NaN instead of an exception.
        return counts / (double) correctCounts;
    }

    public static float getDistanceSquare(float x1, float y1, float x2, float y2) {
        return Math.abs(x2 - x1) * Math.abs(x2 - x1) + Math.abs(y2 - y1) * Math.abs(y2 - y1);
    }

    public static int getGreedyDivision(long allScore, long fixScore) {
        // A zero divisor returns the total itself instead of dividing.
        if (fixScore == 0) {
            return (int) allScore;
        }
        // Rounds up: 10 over 3 is 3.33, which becomes 4.
        return (int) Math.ceil(allScore / (double) fixScore);
    }

    public static boolean isLineExceed(float x, float y, float distance) {
        // Compares squared lengths so no square root is needed; x=3, y=4, distance=5 gives 25 >=
        // 25, so true.
        return Math.abs(x) * Math.abs(x) + Math.abs(y) * Math.abs(y) >= distance * distance;
    }

    /**
     * @return 0 <= result <=100
     */
    public static @IntRange(from = 0, to = 100) int percent(int correct, int allCount) {
        if (allCount == 0) {
            return 0;
        }
        int percent = (int) ConvertUtil.toFloatWithPoint(correct * 100f / allCount, 0);
        // Clamps to 0..100, so correct larger than allCount still returns 100.
        return Math.max(Math.min(percent, 100), 0);
    }

    /**
     * 返回 [rangeLeft,rangeRight] 闭区间内的随机数
     *
     * @param rangeLeft  min
     * @param rangeRight max
     * @return 随机数
     */
    public static int random(int rangeLeft, int rangeRight) {
        // Math.random lies in [0,1), so scaling by the count of values and truncating picks each
        // bound inclusively; random(1, 6) scales by 6 to get 0..5, then adds 1.
        return rangeLeft + (int) (Math.random() * (rangeRight - rangeLeft + 1));
    }
}
