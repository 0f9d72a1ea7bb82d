package net.fenrezo.commons.tools.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.fenrezo.commons.BuildConfig;

/**
 * Thin wrapper over android.util.Log that logs only in debug builds. Each method returns the Log
 * result when enabled and RETURN_DISABLE_LOG otherwise.
 */
public class LogManager {
    /**
     * Negative, so a skipped call can be told apart from the byte count Log returns.
     */
    public static final int RETURN_DISABLE_LOG = -10;
    /**
     * Fixed at build time, so release builds never log at any level, error included.
     */
    private static final boolean USE_LOG = BuildConfig.DEBUG;

    private LogManager() {
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        // When disabled nothing is written, but callers still build tag and msg, so string
        // concatenation at the call site still costs in release builds.
        return USE_LOG ? Log.d(tag, msg) : RETURN_DISABLE_LOG;
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        return USE_LOG ? Log.d(tag, msg, tr) : RETURN_DISABLE_LOG;
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return USE_LOG ? Log.e(tag, msg) : RETURN_DISABLE_LOG;
    }

    /**
     * Send an ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return USE_LOG ? Log.e(tag, msg, tr) : RETURN_DISABLE_LOG;
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        String result;
        // Release builds return an empty string rather than a trace, so the result cannot be
        // relied on for reporting there.
        if (USE_LOG) {
            // A null throwable yields an empty string instead of failing.
            if (tr == null) {
                result = "";
            } else {
                // printStackTrace writes the trace, causes included, into the in-memory buffer.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                tr.printStackTrace(pw);
                result = sw.toString();
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return USE_LOG ? Log.i(tag, msg) : RETURN_DISABLE_LOG;
    }

    /**
     * Send an INFO log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return USE_LOG ? Log.i(tag, msg, tr) : RETURN_DISABLE_LOG;
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        return USE_LOG ? Log.v(tag, msg) : RETURN_DISABLE_LOG;
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        return USE_LOG ? Log.v(tag, msg, tr) : RETURN_DISABLE_LOG;
    }

    /**
     * Send a WARN log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return USE_LOG ? Log.w(tag, msg) : RETURN_DISABLE_LOG;
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return USE_LOG ? Log.w(tag, msg, tr) : RETURN_DISABLE_LOG;
    }

    /*
     * Send a WARN log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Overload with no message. The disabled path returns the same constant as the others.
        return USE_LOG ? Log.w(tag, tr) : RETURN_DISABLE_LOG;
    }
}
