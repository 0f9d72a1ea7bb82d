package net.fenrezo.commons.tools;

import java.nio.charset.StandardCharsets;

import net.fenrezo.android.common.tools.FormatUtils;

/**
 * Small helpers of the old layer.
 */
public class Utils {

    /** Whether the address is a remote (http/https) file that has to be downloaded before it plays. */
    public static boolean isTopURL(String url) {
        return FormatUtils.isHttp(url);
    }

    /** The URL with spaces and non-ASCII characters (e.g. Chinese file names) percent-encoded as UTF-8. */
    public static String encodeString(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /**
     * The URL as a cache key: backslashes made slashes and the query (signatures, tokens that change
     * between requests) dropped, so one file keeps one key.
     */
    public static String replaceUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url.replace('\\', '/');
        int q = s.indexOf('?');
        return q >= 0 ? s.substring(0, q) : s;
    }

    /** Whole thousands in value, e.g. milliseconds to whole seconds. */
    public static int divideThousand(int value) {
        return value / 1000;
    }
}
