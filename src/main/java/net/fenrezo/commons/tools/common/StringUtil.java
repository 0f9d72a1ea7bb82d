/*
 * Shortens a string to at most maxLength characters, ending it with "...".
 */
package net.fenrezo.commons.tools.common;

import android.text.TextUtils;

public class StringUtil {
    // 如果 str 的长度大于 maxLength ，就省略其后的字符，并且加上 "..."
    public static String ellipsize(String str, int maxLength) {
        if (!TextUtils.isEmpty(str) && str.length() > maxLength) {
            // Keeping maxLength - 3 characters makes the result exactly maxLength long, e.g.
            // "abcdefgh" with 6 gives "abc...". A maxLength below 3 makes the end index negative,
            // and substring throws.
            return str.substring(0, maxLength - 3) + "...";
        }
        return str;
    }
}
