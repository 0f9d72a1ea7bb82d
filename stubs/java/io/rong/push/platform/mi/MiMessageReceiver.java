// Stand-in for RongCloud's io.rong.push.platform.mi.MiMessageReceiver: the vendor channel's receiver (no vendor SDK here).
package io.rong.push.platform.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, com.xiaomi.mipush.sdk.MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, com.xiaomi.mipush.sdk.MiPushMessage message) {
    }
}
