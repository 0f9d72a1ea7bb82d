/*
 * Provides null-tolerant string helpers for comparing, joining, splitting, trimming, shortening
 * and cleaning up number text. It also copies text to the clipboard and reports the outcome with a
 * toast. Several helpers return a neutral value such as false, null, 0 or "0" on empty input
 * instead of throwing.
 */
package net.fenrezo.android.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Size;

public class StringUtil {
    public static final String CLIPBOARD_KEY = "fenrezo_clipboard_key";

    /**
     * If either side is null, the strings are treated as equal.
     */
    public static int compare(String str1, String str2) {
        if (str1 != null && str2 != null) {
            return str1.compareTo(str2);
        }
        return 0;
    }

    public static String concat(String str1, String str2) {
        return concat(str1, str2, "");
    }

    public static String concat(String str1, String str2, String link) {
        if (str1 == null) {
            str1 = "";
        }

        if (str2 == null) {
            str2 = "";
        }

        return str1 + link + str2;
    }

    /**
     * The separator is a regular expression, as String.split uses it. An empty string, a negative
     * or out-of-range pos, or an invalid pattern all give null; for example, split("a,b", ",", 2)
     * returns null.
     */
    public static String split(String str, String separator, @Size(min = 0) int pos) {
        if (TextUtils.isEmpty(str) || pos < 0) {
            return null;
        }

        try {
            String[] ss = str.split(separator);
            if (ss.length > pos) {
                return ss[pos];
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return null;
    }

    /**
     * 是否包含子串
     *
     * @param str       原字符串
     * @param subString 子串
     * @return 是否包含子串
     */
    public static boolean isContains(String str, String subString) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.contains(subString);
    }

    /**
     * \u2022需要替换为·，否则不一致
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 忽略大小写后是否相同
     */
    public static boolean compareIgnoreDot(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return false;
        }
        try {
            // Bullets become middle dots before the case-insensitive check, so "A•b" and "a·B"
            // compare equal.
            str1 = str1.replaceAll("\u2022", "\u00b7");
            str2 = str2.replaceAll("\u2022", "\u00b7");
            return str1.equalsIgnoreCase(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 防止收到空字符串导致解析错
     *
     * @param str 可空字符串
     * @return boolean
     */
    public static boolean toBoolean(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        // Example: " TRUE " and "1" give true, while "yes" and "0" give false.
        return str.equals("1") || str.equalsIgnoreCase("true");
    }

    public static void copy(Context context, String content) {
        copy(context, CLIPBOARD_KEY, content);
    }

    /**
     * Any failure, including a missing clipboard service, is caught and reported with the failure
     * toast.
     */
    public static void copy(Context context, String label, String content) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, content);
            cmb.setPrimaryClip(clip);
            ToastUtil.xToastGreen(("复制成功"));
        } catch (Throwable throwable) {
            ToastUtil.xToast(("复制失败"));
        }
    }

    public static String clearDotEndZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        //在有一位小数或以上的情况下才开始去0
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0*$", "");//去掉后面无用的零
            value = value.replaceAll("\\.$", "");//如小数点后面全部是零则去掉小数点
        }
        return value;
    }

    public static String charToString(int value) {
        // The int is cast to char, keeping only its low 16 bits; 65 gives "A".
        return String.valueOf(((char) value));
    }

    public static String ellipsizeName(String name) {
        return ellipsize(name, 6);
    }

    /**
     * Strings no longer than max are returned as they are; "abcdefgh" with max 6 becomes
     * "abcdef...".
     */
    public static String ellipsize(String src, int max) {
        if (!TextUtils.isEmpty(src) && src.length() > max) {
            int endIndex = max;
            src = src.substring(0, endIndex) + "...";
        }
        return src;
    }

    /**
     * Repeatedly strips the given character and surrounding whitespace from both ends while
     * leaving inner occurrences, so " - x - " with '-' becomes "x".
     */
    public static String trimStr(String val, char str) {
        String string = val.trim();
        while (!string.isEmpty() && string.charAt(0) == str) {
            string = string.substring(1).trim();
        }

        while (!string.isEmpty() && string.charAt(string.length() - 1) == str) {
            string = string.substring(0, string.length() - 1).trim();
        }
        return string;

    }

    public static int getLength(String value) {
        return value == null ? 0 : value.length();
    }

    /**
     * unicode 编码 ，GBK编码汉字位2 ，英文1
     *
     * @param str
     * @return
     */
    public static int getLengthWithChinese2(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            // Falls back to the character count if the charset is unavailable.
            byte[] bytes = str.getBytes("GBK");
            int length = bytes.length;
            return length;
        } catch (Exception e) {
            e.printStackTrace();
            return str.length();
        }
    }

}
