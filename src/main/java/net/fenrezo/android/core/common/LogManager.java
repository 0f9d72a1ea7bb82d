/*
 * Forwards log calls to android.util.Log only while XLLibCoreUtils.isAppDebug reports a debuggable
 * app, checked again on each call. Overloads without a tag use a fixed default tag, and
 * Throwable-only overloads log an empty message with the stack trace.
 */
package net.fenrezo.android.core.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that logs only in debug builds (see XLLibCoreUtils.isAppDebug).
 */
public class LogManager {

    private static final String DEFAULT_TAG = "XLLog";

    private LogManager() {
    }

    private static boolean enabled() {
        return XLLibCoreUtils.isAppDebug();
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (enabled()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg, Throwable tr) {
        if (enabled()) Log.d(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (enabled()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled()) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (enabled()) Log.w(tag, tr);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable tr) {
        // Delegates with an empty message so the stack trace of tr is still printed under the
        // default tag.
        e(DEFAULT_TAG, "", tr);
    }

    public static void e(String tag, String msg) {
        if (enabled()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) Log.e(tag, String.valueOf(msg), tr);
    }
}
