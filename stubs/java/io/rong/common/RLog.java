// Stand-in for RongCloud's io.rong.common.RLog (SDK log): writes to android.util.Log.
package io.rong.common;

public class RLog {
    public static int e(String tag, String msg) { return android.util.Log.e(tag, String.valueOf(msg)); }
    public static int e(String tag, String msg, Throwable t) { return android.util.Log.e(tag, String.valueOf(msg), t); }
    public static int d(String tag, String msg) { return android.util.Log.d(tag, String.valueOf(msg)); }
    public static int i(String tag, String msg) { return android.util.Log.i(tag, String.valueOf(msg)); }
}
