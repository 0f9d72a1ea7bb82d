/*
 * Posts local notifications for incoming Rong IM chat messages through a single shared instance.
 * showNotify applies filters in order: conversation type, ids, an open chat with the same target,
 * the app's notify switch and group mute. titleAndContent then builds the text. When the sender is
 * not in the local contacts, the user is fetched from the server and showNotify runs again with
 * loaded=true, so the lookup happens once per message. Each notification gets a new id from an
 * atomic counter, and its tap intent routes to "main/deliverPage" with the RY* keys that
 * PushRouteJumper reads. clearNotify removes posted notifications and Mi and Huawei side state.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.xiaomi.mipush.sdk.MiPushClient;

import androidx.core.util.Pair;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.GroupChatManager;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.GroupChatDTO;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.ThirdPushUtil;

public class RongYunNotifyManager {

    private static final RongYunNotifyManager ourInstance = new RongYunNotifyManager();

    private RongYunNotifyManager() {
    }

    /**
     * The target id is used as the chat id: the group id for groups, the peer for private chats.
     * Names come only from the local caches, with the generic labels "群聊" or "聊天" when the entry
     * is missing.
     */
    private Intent generateIntent(Message message) {
        Map<String, String> args = new HashMap<>();
        String senderId = message.getTargetId();
        args.put("RYSenderId", senderId);

        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Pair group = GroupChatManager.getInstance().getGroupById(senderId);
            args.put("RYSenderName", group == null ? "群聊" : ((GroupChatDTO) group.second).name);
            args.put("RYIsGroupChat", "1");
        } else {
            Pair single = ContactManagerV2.getInstance().getUser(senderId);
            args.put("RYSenderName", single == null ? "聊天" : ((UserContactDTO) single.second).realName);
            args.put("RYIsGroupChat", "0");
        }

        // The application context is used because no activity is guaranteed to exist when a
        // message arrives.
        return XLRouteHelper.want("main/deliverPage", args)
                .by(XLApp.get()).generateIntent();
    }

    public static RongYunNotifyManager getInstance() {
        return ourInstance;
    }

    /**
     * Serves as both the notification id and the PendingIntent request code, starting at 1. Unique
     * values keep each notification separate and stop FLAG_UPDATE_CURRENT from overwriting another
     * notification's intent extras.
     */
    private AtomicInteger mTaskId = new AtomicInteger();

    /**
     * Returns true only when the top activity is a chat screen already showing this target, in
     * which case the notification is suppressed.
     */
    private boolean isChatting(String targetId) {
        Activity curActivity = ActivityCollector.getTopActivity();
        if (curActivity instanceof RYChatActivity) {
            return ((RYChatActivity) curActivity).isChatting(targetId);
        }
        return false;
    }

    /**
     * The current user id is captured when the request starts, and both callbacks drop the result
     * if the logged-in identity changed meanwhile. Failure or an empty contact list still shows
     * the notification with loaded=true, so it falls back to the generic title instead of fetching
     * again.
     */
    private void loadUserInfo(final String senderUserId, final Message message) {
        final String userId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        Api.ready
                .getUsersByIds(senderUserId)
                .requestV2(new ReqCallBackV2<ReGetSeverUsers>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (!CommonUtil.equalsIgnoreCase(LoginManager.getInstance().getChildrenStudentIdOrUserId(), userId)) {
                            return;
                        }

                        RongYunNotifyManager.this.showNotify(message, true);
                    }

                    @Override
                    public void onReqSuccess(ReGetSeverUsers response) {
                        if (!CommonUtil.equalsIgnoreCase(LoginManager.getInstance().getChildrenStudentIdOrUserId(), userId)) {
                            return;
                        }

                        if (CommonUtil.isEmpty(response.getContacts())) {
                            onReqFailed(null, null);
                            return;
                        }

                        // Only the first returned contact is recorded before the notification is
                        // shown again.
                        ContactManagerV2.getInstance().recordNotInContact(response.getContacts().get(0));
                        RongYunNotifyManager.this.showNotify(message, true);
                    }

                });
    }

    /**
     * Group data is fetched even for message types that get no notification.
     */
    private void preloadGroupInfo(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.GROUP) {
            return;
        }

        GroupChatManager.getInstance().fetchData();
    }

    /**
     * A null return means "do not notify". Text keeps its content, voice, image, video and file
     * get placeholders, and other types are skipped. If the sender is unknown and loaded is false,
     * a server lookup starts and null is returned. Example: a group message "hi" from a cached
     * sender in a cached group gives the group name as title and "<sender>: hi" as content.
     */
    private NotificationCompat.Builder titleAndContent(NotificationCompat.Builder builder, Message message, boolean loaded) {
        boolean single = message.getConversationType() == Conversation.ConversationType.PRIVATE;

        String title, content;

        //内容
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            content = ((TextMessage) messageContent).getContent();
        } else if (messageContent instanceof VoiceMessage) {
            content = "[语音]";
        } else if (messageContent instanceof ImageMessage) {
            content = "[图片]";
        } else if (messageContent instanceof VideoMessage) {
            content = "[视频]";
        } else if (messageContent instanceof CloudMessage || messageContent instanceof FileMessage) {
            content = "[文件]";
        } else {
            //其他类型的消息不提醒
            preloadGroupInfo(message);
            return null;
        }

        //标题
        title = String.format("您有新的%s消息", single ? "聊天" : "群聊");
        Pair senderUser = ContactManagerV2.getInstance().getUser(message.getSenderUserId());
        // On the second pass loaded is true, so a sender still missing keeps the default title
        // rather than looping.
        if (!loaded && senderUser == null) {
            loadUserInfo(message.getSenderUserId(), message);
            return null;
        }

        if (single) {
            if (senderUser != null) {
                title = ((UserContactDTO) senderUser.second).realName;
            }
        } else {
            String group = GroupChatManager.getInstance().getGroupName(message.getTargetId());
            if (!TextUtils.isEmpty(group)) {
                title = group;
            }

            String name = null;
            if (senderUser != null) {
                name = ((UserContactDTO) senderUser.second).getRealNameAndRemark();
            }
            // With no sender name the content becomes ": hi", with an empty prefix.
            content = String.format("%s: %s", name == null ? "" : name, content);
        }

        // Empty strings are not set, so a text message with empty content posts without body text.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }

        return builder;
    }

    /**
     * The Mi call runs only when MIUI push is in use; cancelAll removes every notification the app
     * posted through NotificationManagerCompat, including those from showNotify.
     */
    public void clearNotify() {
        if (MiPushClient.shouldUseMIUIPush(XLApp.get())) {
            MiPushClient.clearNotification(XLApp.get());
        }

        NotificationManagerCompat.from(XLApp.get()).cancelAll();

        ThirdPushUtil.clearHuaWeiBadge(XLApp.get());
    }

    /**
     * Builds a Message from an offline push carrying only the target id, the sender id, the
     * conversation type and the push text as a TextMessage.
     */
    public boolean showNotify(PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage == null) {
            return false;
        }

        Message message = new Message();
        message.setTargetId(pushNotificationMessage.getTargetId());
        message.setSenderUserId(pushNotificationMessage.getSenderId());
        // Any type other than GROUP is mapped to PRIVATE, so offline pushes always pass the type
        // check in showNotify.
        message.setConversationType(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE);
        message.setContent(TextMessage.obtain(pushNotificationMessage.getPushContent()));

        // loaded is false, so an unknown sender triggers one server lookup.
        return showNotify(message, false);
    }

    /**
     * Returns true only when a notification was posted now. False also covers the case where
     * posting is deferred until the sender lookup finishes.
     */
    public boolean showNotify(Message message, boolean loaded) {
        if (message == null) {
            return false;
        }

        //不合法的消息类型
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE && message.getConversationType() != Conversation.ConversationType.GROUP) {
            return false;
        }

        if (TextUtils.isEmpty(message.getSenderUserId()) || TextUtils.isEmpty(message.getTargetId())) {
            return false;
        }

        if (isChatting(message.getTargetId())) {
            return false;
        }

        if (!XLNotifyHelper.isNotifyOpen(XLApp.get())) {
            return false;
        }

        if (message.getConversationType() == Conversation.ConversationType.GROUP && XLNotifyHelper.isGroupChatMute(message.getTargetId())) {
            return false;
        }

        //标题, 内容
        NotificationCompat.Builder builder = NotifyChannelHelper.createNotifyBuilder();
        // A null here covers both unsupported content and a pending sender lookup.
        if (titleAndContent(builder, message, loaded) == null) {
            return false;
        }

        int notifyId = mTaskId.incrementAndGet();
        PendingIntent pendingIntent = PendingIntent.getActivity(XLApp.get(), notifyId, generateIntent(message), PendingIntent.FLAG_UPDATE_CURRENT);
        builder
                .setSmallIcon(ThirdConfigManager.APP_PUSH_ICON_RES)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(XLApp.get()).notify(notifyId, builder.build());
        return true;
    }
}
