/*
 * Vivo receiver that keeps Rong's Vivo handling but passes a clicked notification's content string
 * to PushRouteJumper.processRongAndJPush.
 */
package net.fenrezo.im.receiver;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;

import io.rong.push.platform.vivo.VivoPushMessageReceiver;

import net.fenrezo.im.util.push.PushRouteJumper;

public class XLViVoPushReceiver extends VivoPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        PushRouteJumper.processRongAndJPush(context, upsNotificationMessage.getContent());
    }
}
