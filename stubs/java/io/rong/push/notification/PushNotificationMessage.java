// Stand-in for RongCloud's io.rong.push.notification.PushNotificationMessage: one chat push.
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    private RongPushClient.ConversationType conversationType;
    private String targetId, targetUserName, senderId, senderName, pushContent, pushData, objectName;

    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String s) { targetId = s; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String s) { targetUserName = s; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String s) { senderId = s; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String s) { senderName = s; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String s) { pushContent = s; }
    public String getPushData() { return pushData; }
    public void setPushData(String s) { pushData = s; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String s) { objectName = s; }
}
