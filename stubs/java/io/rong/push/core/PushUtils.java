// Stand-in for RongCloud's io.rong.push.core.PushUtils: reads a chat push's JSON (the "rc" object of vendor pushes).
package io.rong.push.core;

import org.json.JSONObject;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

public class PushUtils {
    public static PushNotificationMessage transformToPushMessage(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject rc = o.has("rc") ? o.getJSONObject("rc") : o;
            PushNotificationMessage m = new PushNotificationMessage();
            // Only "GROUP" in any case or "3" gives GROUP; every other type, discussion and system
            // included, becomes PRIVATE, unlike RongCloud's parser.
            m.setConversationType("GROUP".equalsIgnoreCase(rc.optString("conversationType"))
                    || "3".equals(rc.optString("conversationType"))
                    ? RongPushClient.ConversationType.GROUP : RongPushClient.ConversationType.PRIVATE);
            m.setTargetId(rc.optString("tId", rc.optString("targetId", null)));
            m.setTargetUserName(rc.optString("targetUserName", null));
            m.setSenderId(rc.optString("fId", rc.optString("senderId", null)));
            m.setSenderName(rc.optString("senderName", null));
            m.setPushContent(rc.optString("pushContent", null));
            m.setObjectName(rc.optString("objectName", null));
            return m;
        } catch (Exception e) {
            return null;
        }
    }
}
