// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient: the MIUI channel is never available here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) { return false; }

    public static void clearNotification(Context context) {
    }
}
