/*
 * Huawei HMS message service that forwards every callback to a JPush Huawei plugin service held in
 * a field. For token and message callbacks it also hands the data to Rong's PushManager, so one
 * HMS service feeds both push channels.
 */
package net.fenrezo.im.receiver;

import android.text.TextUtils;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.common.RLog;

public class XLHuaWeiPushReceiver extends HmsMessageService {

    final PluginHuaweiPlatformsService service = new PluginHuaweiPlatformsService();

    @Override
    public void onNewToken(String token) {
        service.onNewToken(token);
        PushManager.getInstance().onReceiveToken(this, PushType.HUAWEI, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage pRemoteMessage) {
        // The JPush plugin receives the message first, even when it is null. Rong gets only a
        // non-empty data payload; otherwise an error is logged.
        service.onMessageReceived(pRemoteMessage);

        if (pRemoteMessage == null) {
            RLog.e("HMSPushService", "pRemoteMessage is empty");
        } else if (!TextUtils.isEmpty(pRemoteMessage.getData())) {
            PushManager.getInstance().onPushRawData(this, PushType.HUAWEI, pRemoteMessage.getData());
        } else {
            RLog.e("HMSPushService", "pRemoteMessage.getData is empty");
        }
    }

    @Override
    public void onDeletedMessages() {
        service.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        service.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        service.onSendError(msgId, exception);
    }

}
