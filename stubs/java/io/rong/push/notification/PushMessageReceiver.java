// Stand-in for RongCloud's io.rong.push.notification.PushMessageReceiver: the app's receiver of chat pushes.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * The body is empty in this stub, so broadcasts never reach the two callbacks below, unlike
     * RongCloud's receiver, which hands pushes to them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
