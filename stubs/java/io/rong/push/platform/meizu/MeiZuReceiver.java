// Stand-in for RongCloud's io.rong.push.platform.meizu.MeiZuReceiver: the vendor channel's receiver (no vendor SDK here).
package io.rong.push.platform.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeiZuReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, com.meizu.cloud.pushsdk.handler.MzPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, com.meizu.cloud.pushsdk.handler.MzPushMessage message) {
    }
}
