package net.fenrezo.im.activity;

import android.os.Bundle;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;

/**
 * Entry of the route "im/notificationManage": FROM_TYPE "已收通知" opens the received notifications,
 * "已发通知" and "通知管理" the sent ones.
 */
public class NotificationManageActivity extends XLBaseNotifyActivity {
    public static final String FROM_TYPE_RECEIVED = "已收通知";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        if (FROM_TYPE_RECEIVED.equals(getNotifyParam("FROM_TYPE"))) {
            ReceiveNotifityActivity.start(this);
        } else {
            SendNotificationMsgActivity.start(this);
        }
        finish();
    }

    @Override
    protected void initViews() {
        // No view of its own: it hands over to the list screen at once.
    }
}
