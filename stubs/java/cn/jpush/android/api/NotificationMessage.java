// Stand-in for JPush's cn.jpush.android.api.NotificationMessage.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId, notificationTitle, notificationContent, notificationExtras;
}
