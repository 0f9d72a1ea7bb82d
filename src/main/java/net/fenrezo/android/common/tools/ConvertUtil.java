package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient conversions of server values: a value that can't be read gives the default (0 unless
 * given).
 */
public class ConvertUtil {

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Servers send whole numbers also as "3.0"; such values are read through their double value.
     */
    public static int toIntForServer(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return (int) toDouble(value);
        }
    }

    public static long toLong(String value) {
        return toLong(value, 0L);
    }

    public static long toLong(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float toFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * The value with the given number of decimals, rounded half up when roundHalfUp is set and cut
     * off otherwise.
     */
    public static double toDouble(String value, int scale, boolean roundHalfUp) {
        return BigDecimal.valueOf(toDouble(value))
                .setScale(scale, roundHalfUp ? RoundingMode.HALF_UP : RoundingMode.DOWN)
                .doubleValue();
    }

    /** The value rounded half up to two decimals. */
    public static float toFloatWithPoint(float value) {
        return toFloatWithPoint(value, 2);
    }

    /**
     * The value rounded half up to the given number of decimals, e.g. (12.345f, 1) gives 12.3f.
     */
    public static float toFloatWithPoint(float value, int point) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(point, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Counts of ten thousand and more are shown in 万 with one decimal, e.g. "12500" gives "1.3万".
     */
    public static String toMillionCount(String count) {
        return toMillionCount(toLong(count));
    }

    public static String toMillionCount(long value) {
        if (value < 10000) {
            return String.valueOf(value);
        }
        return toFloatWithPoint(value / 10000f, 1) + "万";
    }

    /**
     * part of total in whole percent, rounded, e.g. ("4", "10") gives 40; 0 when total is not above 0.
     */
    public static int toPercent(String part, String total) {
        float all = toFloat(total);
        return all > 0 ? Math.round(toFloat(part) * 100 / all) : 0;
    }

    public static int reverseOneAndZero(int value) {
        return value == 1 ? 0 : 1;
    }

    /**
     * True when every character is a Chinese (CJK) character.
     */
    public static boolean isChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
            if (block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    && block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    && block != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    && block != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    && block != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    && block != Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                return false;
            }
        }
        return true;
    }

    /** Full-width letters, digits, signs and spaces to their half-width forms. */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
