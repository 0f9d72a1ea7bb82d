package net.fenrezo.xuelets.common;

import android.util.Log;

/** Debug logging that callers switch on per class through a flag. */
public class Logger {
    public static final boolean DEBUG = false;
    private static final String TAG = "xuelets";

    public static void d(boolean debug, String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
