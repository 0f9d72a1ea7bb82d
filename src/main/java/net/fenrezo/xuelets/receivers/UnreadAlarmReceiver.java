/*
 * Marks the shared XLMainControlCenter as having unread items whenever any broadcast arrives,
 * without checking the action.
 */
package net.fenrezo.xuelets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fenrezo.xuelets.helper.XLMainControlCenter;

public class UnreadAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        XLMainControlCenter.getInstance(context).setUnRead(true);
    }
}
