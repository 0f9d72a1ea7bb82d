// Stand-in for RongCloud's io.rong.push.platform.vivo.VivoPushMessageReceiver: the vendor channel's receiver (no vendor SDK here).
package io.rong.push.platform.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VivoPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationClicked(Context context, com.vivo.push.model.UPSNotificationMessage message) {
    }

    public void onNotificationMessageClicked(Context context, com.vivo.push.model.UPSNotificationMessage message) {
    }
}
