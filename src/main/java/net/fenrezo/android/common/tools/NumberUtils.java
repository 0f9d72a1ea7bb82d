package net.fenrezo.android.common.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Chinese numerals for indexes, grades and versions, and small sums.
 */
public class NumberUtils {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};

    /**
     * 12 gives "一十二", 105 "一百零五", 20000 "二万"; a negative number keeps its sign as "负".
     */
    public static String numberToChinese(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + numberToChinese(-number);
        }
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
                // 万 and 亿 stay even when their digit is zero: 100000 is "一十万".
                if (unit == 4 || unit == 8) {
                    sb.append(UNITS[unit]);
                    zero = false;
                }
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            sb.append(DIGITS[d]).append(UNITS[unit]);
        }
        return sb.toString().replace("亿万", "亿");
    }

    /**
     * Like numberToChinese, but a leading "一十" is said as "十": 12 gives "十二", 10 "十".
     */
    public static String numberToChineseIgnoreOneTen(int number) {
        String text = numberToChinese(number);
        return text.startsWith("一十") ? text.substring(1) : text;
    }

    /**
     * The sum with the given number of decimals (half up), as plain text: 1.5 + 2.25 with 2 gives "3.75".
     */
    public static String addAll(List<BigDecimal> values, int scale) {
        BigDecimal sum = BigDecimal.ZERO;
        if (values != null) {
            for (BigDecimal value : values) {
                if (value != null) {
                    sum = sum.add(value);
                }
            }
        }
        return sum.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The smallest multiple of ten at or above the number: 87 gives 90, 90 gives 90.
     */
    public static int getNextBiggerTen(int number) {
        return (int) Math.ceil(number / 10.0) * 10;
    }
}
