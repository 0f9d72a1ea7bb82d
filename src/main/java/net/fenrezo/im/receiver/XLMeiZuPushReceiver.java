/*
 * Meizu receiver that keeps Rong's Meizu handling but sends a tapped notification's self-defined
 * content string to PushRouteJumper.processRongAndJPush.
 */
package net.fenrezo.im.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import io.rong.push.platform.meizu.MeiZuReceiver;

import net.fenrezo.im.util.push.PushRouteJumper;

/**
 * 自定义的XLMEIZUReceiver，用于接收魅族推送的消息。
 */
public class XLMeiZuPushReceiver extends MeiZuReceiver {

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        PushRouteJumper.processRongAndJPush(context, mzPushMessage.getSelfDefineContentString());
    }
}
