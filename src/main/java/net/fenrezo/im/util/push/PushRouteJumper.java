/*
 * Routes the user from a tapped push notification to the right screen. processRongAndJPush parses
 * raw push JSON, trying a notice-type PushEntity first and falling back to a chat message. Each
 * path either jumps at once when the main activity is already started or routes to
 * "main/deliverPage" with the target passed as string arguments. doPushJumpInMain reads those same
 * keys back from the shared XLPushRouteProvider store, runs one route and clears the store.
 * jumpToNotifyDetail dispatches notices on messageType, and jumpDefault brings the app forward
 * when there is nothing specific to open.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.push.RongPushClient;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.util.Api;

public class PushRouteJumper {

    private static void doMainURIRoute(Activity context) {
        String uri = XLPushRouteProvider.get().take("ARG_ROUTE_URI");
        // This is the last fallback of doPushJumpInMain; an empty URI means there is no pending
        // jump, so nothing opens.
        if (TextUtils.isEmpty(uri)) {
            //do nothing
            return;
        }
        XLRouteHelper.want(uri)
                .noToast()
                .go(context);
    }

    /**
     * Keys are checked in a fixed priority: chat sender, conversation list, serialized notice,
     * then route URI, and only the first match runs. The clear at the end drops every leftover
     * key, so a later call cannot replay the same jump.
     */
    public static void doPushJumpInMain(Activity activity) {
        if (XLPushRouteProvider.get().contains("RYSenderId")) {
            doRYRoute(activity);
        } else if (XLPushRouteProvider.get().contains("RYConversationList")) {
            MessageActivity.startForResult(activity);
        } else if (XLPushRouteProvider.get().contains("PUSH_ENTITY_JSON_STR")) {
            // The JSON was written under this key by processNotifyPushJump; a null result from
            // parsing is ignored by jumpToNotifyDetail.
            jumpToNotifyDetail(activity, JsonUtil.jsonToObject(XLPushRouteProvider.get().take("PUSH_ENTITY_JSON_STR"), PushEntity.class));
        } else {
            doMainURIRoute(activity);
        }

        XLPushRouteProvider.get().clear();
    }

    private static void doRYRoute(Activity context) {
        String senderId = XLPushRouteProvider.get().take("RYSenderId");

        if (TextUtils.isEmpty(senderId)) {
            //do nothing
            return;
        }

        // processChatPushJump writes this flag as "1" for group chats and "0" otherwise.
        boolean isGroup = CommonUtil.isOne(XLPushRouteProvider.get().take("RYIsGroupChat"));

        startChat(context, senderId, XLPushRouteProvider.get().take("RYSenderName"), isGroup);
    }

    /**
     * With no entity, the message list opens only if the activity was started from a push.
     */
    public static void handleSplashPush(Activity activity, PushEntity entity) {
        if (entity != null) {
            jumpToNotifyDetail(activity, entity);
        } else {
            PushRouteJumper.jumpWhenClickHuaWeiGroupNotify(activity);
        }
    }

    /**
     * In the foreground it asks the top XLBaseActivity to run ACTION_CHANGE_PAGE with 4. In the
     * background it opens the splash route when no activity is alive, or else relaunches the top
     * activity's own class to bring the app forward.
     */
    public static void jumpDefault(Context context) {
        Activity activity = ActivityCollector.getTopActivity();

        if (DeviceUtil.isAppForeground(context)) {
            if (activity == null) {
                return;
            }
            if (activity instanceof XLBaseActivity) {
                ((XLBaseActivity) activity).doAction("ACTION_CHANGE_PAGE", 4);
            }
        } else {
            if (activity == null) {
                //没有存活的Activity, 回到启动页
                XLRouteHelper.want("main/splashPage").go(context);
            } else {
                try {
                    Intent intent = new Intent(context, Class.forName(activity.getClass().getName()));
                    // NEW_TASK is required when the context is not an Activity, and SINGLE_TOP
                    // reuses the instance if it is already on top instead of stacking a copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void jumpToNotifyDetail(Context context, PushEntity entity) {
        if (entity == null) {
            return;
        }
        //自由跳转, 优先判断 messageType
        if (TextUtils.isEmpty(entity.messageType)) {
            return;
        }
        // "0" opens the notice detail, "1" the system messages, "2" routes by functionType and
        // functionId, and any other value goes to the optional extra handler.
        switch (entity.messageType) {
            // 公告消息类型
            case "0": {
                // 标记为已读
                Api.ready.markRead(entity.curUserInBoxId, "0")
                        .request(null);

                NotificationDetailV2Activity.showFromPush(context
                        , entity.messageId
                        , entity.messageType
                        , entity.curUserInBoxId);

                break;
            }
            // 系统消息
            case "1":
                SystemMessageActivity.start(context);
                break;
            // 按功能类型跳转
            case "2":
                // 标记为已读
                Api.ready.markRead(entity.curUserInBoxId, "2")
                        .request(null);
                // For functionType "251" no route is built; the app is only brought forward after
                // the read mark.
                if (TextUtils.equals("251", entity.functionType)) {
                    jumpDefault(context);
                    return;
                }
                XLRouteHelper.want(entity.functionType, entity.functionId)
                        .param("schoolId", entity.schoolId)
                        .param("inboxId", entity.messageId)
                        .param("functionType", entity.functionType)
                        .go(context);
                break;
            default:
                // When no extra handler is registered, unknown message types open nothing.
                if (XLPushRouteProvider.get().getNotifyExtraJump() != null) {
                    XLPushRouteProvider.get().getNotifyExtraJump().jumpDetail(context, entity);
                }
                break;
        }
    }

    public static void jumpWhenClickHuaWeiGroupNotify(Activity activity) {
        if (!CommonPushUtils.isWakeFromPush(activity.getIntent())) {
            return;
        }
        MessageActivity.startForResult(activity);
    }

    public static void processChatPushJump(Context context, PushNotificationMessage pushNotificationMessage) {
        // For a group the chat is keyed by the group's target id and named after the group; for a
        // private chat the sender's id and name are used.
        boolean isGroup = pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP;
        String senderId = isGroup ? pushNotificationMessage.getTargetId() : pushNotificationMessage.getSenderId();
        String senderName = isGroup ? pushNotificationMessage.getTargetUserName() : pushNotificationMessage.getSenderName();
        //如果主页面已经启动 直接跳转聊天
        if (XLRouteHelper.isMainActivityStarted()) {
            PushRouteJumper.startChat(context, senderId, senderName, isGroup);
            return;
        }

        //一般处理
        Map<String, String> args = new HashMap<>();
        args.put("RYSenderId", senderId);
        args.put("RYSenderName", senderName);
        // The args map holds only strings, so the group flag is encoded as "1" or "0" and decoded
        // again in doRYRoute.
        args.put("RYIsGroupChat", isGroup ? "1" : "0");


        XLRouteHelper.want("main/deliverPage", args)
                .go(context);
    }

    public static void processNotifyPushJump(Context context, PushEntity entity) {
        // A missing entity or type falls back to jumpDefault, since jumpToNotifyDetail would
        // silently do nothing for it.
        if (entity == null || TextUtils.isEmpty(entity.messageType)) {
            PushRouteJumper.jumpDefault(context);
            return;
        }
        if (XLRouteHelper.isMainActivityStarted()) {
            PushRouteJumper.jumpToNotifyDetail(context, entity);
            return;
        }
        // The entity travels as JSON under PUSH_ENTITY_JSON_STR, the key doPushJumpInMain looks
        // for.
        XLRouteHelper.want("main/deliverPage")
                .param("PUSH_ENTITY_JSON_STR", JsonUtil.objectToJson(entity))
                .go(context);
    }

    public static void processRongAndJPush(Context context, String jsonStr) {
        PushEntity pushEntity = PushEntity.parseFromPushJsonStr(jsonStr);
        //处理公告类型的跳转
        if (pushEntity != null) {
            PushRouteJumper.processNotifyPushJump(context, pushEntity);
            return;
        }
        //处理融云聊天类型的跳转
        try {
            // Any exception from parsing or from the chat jump is logged and swallowed, so a
            // malformed payload opens nothing.
            PushNotificationMessage pushNotificationMessage = PushUtils.transformToPushMessage(jsonStr);
            PushRouteJumper.processChatPushJump(context, pushNotificationMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For groups senderId holds the group id, as set by the callers.
     */
    private static void startChat(Context context, String senderId, String senderName, boolean isGroup) {
        if (isGroup) {
            XLRongYunHelper.startGroupChat(context, senderId, senderName);
        } else {
            XLChatUtil.startPrivateChat(context, senderId, senderName);
        }
    }

}
