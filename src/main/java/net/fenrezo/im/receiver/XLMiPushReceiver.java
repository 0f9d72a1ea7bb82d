/*
 * Mi receiver that keeps Rong's Mi handling but sends a clicked notification's content to
 * PushRouteJumper.processRongAndJPush.
 */
package net.fenrezo.im.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.push.platform.mi.MiMessageReceiver;

import net.fenrezo.im.util.push.PushRouteJumper;

public class XLMiPushReceiver extends MiMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushRouteJumper.processRongAndJPush(context, miPushMessage.getContent());
    }
}
