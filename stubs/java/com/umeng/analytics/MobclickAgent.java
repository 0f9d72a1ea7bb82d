// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): no analytics backend is
// available, so events, page and session calls are accepted and dropped; reported errors go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void reportError(Context context, Throwable throwable) {
        Log.e(TAG, "reportError", throwable);
    }
}
