// Stand-in for RongCloud's io.rong.push.common.RLog (push SDK log): writes to android.util.Log.
package io.rong.push.common;

public class RLog {
    public static int e(String tag, String msg) { return android.util.Log.e(tag, String.valueOf(msg)); }
}
