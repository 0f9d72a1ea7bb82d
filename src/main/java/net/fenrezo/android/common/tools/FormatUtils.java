/*
 * Static string helpers for display: URL checks, URL-safe Base64, strike-through spans, currency
 * and number formatting, range clamping and small trimming utilities. The methods are independent
 * of one another. The only shared state is a NumberFormat that formatMoney creates lazily and then
 * reuses.
 */
package net.fenrezo.android.common.tools;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Base64;

import androidx.annotation.IntRange;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
    /**
     * Created on the first formatMoney call and reused after that; formatMoney resets its maximum
     * fraction digits on each call.
     */
    private static NumberFormat mNumberFormat;

    public static boolean isHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Case-insensitive prefix check, so https addresses also pass.
        return url.toLowerCase().startsWith("http");
    }

    public static String deBase64Str(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        try {
            // Uses the URL-safe alphabet with no padding or line breaks, the same flags as
            // base64Str. Text that fails to decode is returned unchanged, and the decoded bytes
            // are read with the platform default charset.
            byte[] bytes = Base64.decode(code, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String decode = new String(bytes);
            return decode;
        } catch (Exception e) {
            e.printStackTrace();
            return code;
        }
    }

    public static String base64Str(String field) {
        if (TextUtils.isEmpty(field)) {
            return "";
        }
        try {
            // Encodes the text's platform-default bytes; on failure the input comes back as is.
            byte[] bytes = Base64.encode(field.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            String encode = new String(bytes);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
            return field;
        }
    }

    /**
     * 给整段文字加删除线
     */
    public static CharSequence drawLineOnText(String text) {
        return drawLineOnText(text, 0, text.length());
    }

    /**
     * 给指定区间的文字加删除线
     */
    public static CharSequence drawLineOnText(String text, int spanStart, int spanEnd) {
        SpannableString spannableString = new SpannableString(text);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range from
        // being struck through. The range must lie within the text, with the start not after the
        // end.
        spannableString.setSpan(strikethroughSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String formatWithMoney(String money) {
        return formatWithMoney(ConvertUtil.toFloat(money), "");
    }

    /**
     * specialReplaceText作为前缀拼在金额符号前面
     */
    public static String formatWithMoney(float money, String specialReplaceText) {
        // E.g. prefix "约" and 3.5 give "约¥3.50".
        return String.format("%s%s%.2f", specialReplaceText, "¥", money);
    }

    public static String formatWithMoney(String money, int precision) {
        float value = ConvertUtil.toFloat(money);
        // The precision is spliced into the format pattern, so "12" with precision 1 gives
        // "¥12.0".
        return String.format("%s%." + precision + "f", "¥", value);
    }

    public static String strongerNumber(String numberStr, @IntRange(from = 1) int depth) {
        if (TextUtils.isEmpty(numberStr)) {
            return null;
        }

        // A depth below 1 is raised to 1 so at least one tag pair is used.
        if (depth < 1) {
            depth = 1;
        }

        StringBuilder leftTagBuilder = new StringBuilder();
        StringBuilder rightTagBuilder = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            leftTagBuilder.append("<strong>");
            rightTagBuilder.append("</strong>");
        }

        // Each match of the pattern is wrapped in depth nested <strong> pairs. appendReplacement
        // and appendTail copy the text between matches unchanged.
        Pattern pattern = Pattern.compile("(\\d*\\.?\\d*)|(-*)");
        Matcher matcher = pattern.matcher(numberStr);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, String.format("%s%s%s", leftTagBuilder, matcher.group(), rightTagBuilder));
        }
        matcher.appendTail(stringBuffer);

        return stringBuffer.toString();
    }

    /**
     * 限制在[rangeLeft, rangeRight]区间内
     */
    public static int validateRange(int origin, int rangeLeft, int rangeRight) {
        // E.g. (15, 0, 10) gives 10 and (-3, 0, 10) gives 0.
        if (origin < rangeLeft) {
            return rangeLeft;
        } else if (origin > rangeRight) {
            return rangeRight;
        } else {
            return origin;
        }
    }

    /**
     * 限制在[rangeLeft, rangeRight]区间内
     */
    public static float validateRange(float origin, float rangeLeft, float rangeRight) {
        // A NaN origin fails both comparisons and is returned as is.
        if (origin < rangeLeft) {
            return rangeLeft;
        } else if (origin > rangeRight) {
            return rangeRight;
        } else {
            return origin;
        }
    }

    public static String clearNullAndZero(String value) {
        // Only the exact text "0" is cleared; "0.0" and " 0" are returned unchanged.
        if (value == null || value.equals("0")) {
            return "";
        }

        return value;
    }

    public static String formatFloat(float value) {
        //保留一位小数
        float v = ConvertUtil.toFloatWithPoint(value, 1);
        int integer = (int) v;
        // The fraction is dropped when it is under 0.1 in size, e.g. a rounded value of 3.0 prints
        // "3" while 3.5 prints "3.5".
        if (Math.abs(v) < Math.abs(integer) + 0.1f) {
            return integer + "";
        }
        return v + "";
    }

    public static String formatFloat(float value, int precision) {
        //保留precision位小数
        float v = ConvertUtil.toFloatWithPoint(value, precision);
        // String.format pads with zeros, so 2.5 with precision 2 prints "2.50".
        return String.format("%." + precision + "f", v);

    }


    public static String formatMoney(String value) {
        if (mNumberFormat == null) {
            mNumberFormat = NumberFormat.getNumberInstance();
        }
        mNumberFormat.setMaximumFractionDigits(2);

        // Grouping and decimal symbols follow the default locale. Text that is null or not a
        // number makes Double.parseDouble throw.
        return mNumberFormat.format(Double.parseDouble(value));
    }

    //如果第一个字符不是正负号则拼上正号
    public static String decorateNumberPrefix(String value) {
        if (TextUtils.isEmpty(value)) {
            return "+0";
        }
        // E.g. "5" becomes "+5", while "-5" and "+5" stay as they are.
        if (!value.startsWith("+") && !value.startsWith("-")) {
            value = "+" + value;
        }

        return value;
    }

    public static String decorateNumberPrefix(int value) {
        return decorateNumberPrefix(String.valueOf(value));
    }

    //如果没有结尾就增加%
    public static String endWithPercent(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0%";
        }

        if (!value.endsWith("%")) {
            value += "%";
        }

        return value;
    }

    public static boolean isWebUrl(String url) {
        Pattern pttn = Pattern.compile("(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
        Matcher matcher = pttn.matcher(url);
        // find() accepts a match anywhere in the text, so "see abc.com" gives true, while text
        // with no dot, such as "localhost", gives false.
        return matcher.find();
    }

    //去除开头连续的targetChar，最多去除count个
    public static String trimStart(String text, char targetChar, int count) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // count bounds how many leading characters are inspected: ("000123", '0', 2) gives "0123",
        // and a count of 0 or less returns the text unchanged.
        int end = Math.min(count, text.length());
        int startIndex = 0;
        for (int i = 0; i < end; i++) {
            if (text.charAt(i) == targetChar) {
                startIndex++;
            } else {
                break;
            }
        }

        if (startIndex == 0) {
            return text;
        }

        return text.substring(startIndex);
    }

    public static String filterBlank(String str) {
        if (TextUtils.isEmpty(str)) return str;
        // Removes every whitespace character, including those inside the text; null or empty input
        // is returned as is.
        return str.replaceAll("\\s","");
    }
}
