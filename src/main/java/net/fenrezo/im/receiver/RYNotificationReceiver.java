package net.fenrezo.im.receiver;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.RongYunNotifyManager;

public class RYNotificationReceiver extends PushMessageReceiver {
    /**
     * 接受融云透传通知
     *
     * @param context            上下文
     * @param pushType           推送平台类型
     * @param pushNotificationMessage 消息实体
     * @return true 如果开发者处理了这条消息，则返回 true，此时 push lib 将不再处理这条通知；如果返回
     * false，push lib 则接着处理这条通知。
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        RongYunNotifyManager.getInstance().showNotify(pushNotificationMessage);
        return true;
    }

    /**
     * 点击通知方法
     *
     * @param context            上下文
     * @param pushType           推送平台类型
     * @param pushNotificationMessage 消息实体
     * @return true 如果开发者处理了这条消息点击事件，则返回 ture，如果返回 false，push lib 会启动默认 Activity。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        PushRouteJumper.processChatPushJump(context, pushNotificationMessage);
        return true;
    }
}
