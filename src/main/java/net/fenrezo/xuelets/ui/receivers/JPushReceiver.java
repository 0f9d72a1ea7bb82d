/*
 * Handles push broadcasts from the JPush SDK, dispatching on the intent action inside onReceive. A
 * registration event re-registers the push id, and a custom message goes to dealCode, which can
 * trigger a TinkerPatch patch fetch. A received notification is logged and refreshes the unread
 * red point. An opened notification has its extra JSON parsed into M_PUSH and routed by
 * jumpToDetail, which sends logged-out users to SplashActivity and otherwise picks a screen by
 * message type, falling back to jumpDefault. Any exception thrown during handling is swallowed.
 */
package net.fenrezo.xuelets.ui.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tinkerpatch.sdk.TinkerPatch;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.push.M_PUSH;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.im.activity.NotificationDetailActivity;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.xuelets.ui.activity.login.SplashActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.utils.XLJPushHelper;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    public static final String FORMPUSH = "1";

    /**
     * Reads the notification id as an int, the connection flag as a boolean and every other key as
     * a string. A null bundle throws here, and the catch in onReceive ends the call.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public void onNotificationClick(Context context, Bundle bundle) {
        // Nothing happens without the extra JSON. The parsed push may still be null, which
        // jumpToDetail checks.
        String messageStr = bundle.getString("cn.jpush.android.EXTRA");
        if (messageStr != null) {
            M_PUSH push = JsonUtil.jsonToObject(messageStr, M_PUSH.class);
            jumpToDetail(push, context);
        }
    }

    private void jumpToDetail(M_PUSH push,Context context) {
        if (push != null) {
            // Logged-out users only get the splash screen. FLAG_ACTIVITY_NEW_TASK is required
            // because a receiver's context is not an Activity.
            if (!LoginManager.getInstance().isLogin()) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return;
            }
            if (TextUtils.isEmpty(push.getMessageType())) {
                jumpDefault(context);
                return;
            }
            // Type "0" opens the notification detail, and "2" marks the inbox entry read and
            // routes by function type. An empty type or any other type uses jumpDefault.
            switch (push.getMessageType()) {
                case "0":
                    NotificationDetailActivity.show(context, push.getMessageId(), push.getMessageType());
                    break;
                case "2":
                    // The read mark is sent before the 251 check, so it happens for every type "2"
                    // push.
                    Api.ready.markRead(push.getInboxId(), "2").request(null);
                    if (TextUtils.equals("251", push.getFunctionType())){//功能类型251走默认跳转
                        jumpDefault(context);
                        return;
                    }
                    // The router receives the message id as inboxId, while markRead above uses the
                    // inbox id.
                    XLRouteHelper.want(push.getFunctionType(), push.getFunctionId())
                            .param("schoolId", push.getSchoolId())
                            .param("inboxId", push.getMessageId())
                            .param("functionType", push.getFunctionType())
                            .go(context);
                    break;
                default:
                    jumpDefault(context);
                    break;
            }
        }
    }

    /**
     * In the foreground, only a MainActivity on top is switched to page 4; any other top screen is
     * left as it is.
     */
    void jumpDefault(Context context) {
        Activity activity = ActivityCollector.getTopActivity();
        if (DeviceUtil.isAppForeground(context)) {
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).jumpToPage(4);
            }
        } else {
            // In the background with no tracked activity, the app restarts from the splash screen.
            // Otherwise the top activity's own class is started again with NEW_TASK and
            // SINGLE_TOP.
            if (activity == null) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else {
                Intent mainIntent;
                try {
                    mainIntent = new Intent(context, Class.forName(activity.getClass().getName()));
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(mainIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Null extras make printBundle throw here, which the catch below turns into a silent
            // return.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                // The received id is only logged; regJPushId is called without it.
                XLJPushHelper.regJPushId();
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String messageStr = bundle.getString("cn.jpush.android.MESSAGE");
                // Empty custom messages are ignored before parsing.
                if (TextUtils.isEmpty(messageStr)) {
                    return;
                }
                dealCode(messageStr);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                receivingNotification(context, bundle);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                onNotificationClick(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                Log.i(TAG, "用户点击平台推送的自定义消息类型！");
            }
            // This check runs after the dispatch for every action, so each action other than
            // CONNECTION also gets the unhandled log line.
            if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Any failure during handling, including a missing bundle, ends the broadcast without
            // logging.
            return;
        }
    }

    public void dealCode(String messageStr) {
        if (!TextUtils.isEmpty(messageStr)) {
            // split drops trailing empty strings, so "__" yields a zero-length array. codes[0] is
            // read only after the CommonUtil.isEmpty check.
            String[] codes = messageStr.split("_");
            if (CommonUtil.isEmpty(codes)) {
                return;
            }
            // The prefix is matched case-insensitively. "hotfix_4.11.4" splits into "hotfix" and
            // "4.11.4" and triggers a patch fetch, while "HOTFIX" alone or any other second
            // segment does nothing.
            switch (codes[0].toUpperCase()) {
                case "HOTFIX":
                    if (codes.length > 1) {
                        String version = codes[1];
                        if (!TextUtils.isEmpty(version) && TextUtils.equals(version, "4.11.4")) {
                            TinkerPatch
                                    .with()
                                    .fetchPatchUpdate(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void receivingNotification(Context context, Bundle bundle) {
        // String.valueOf turns missing keys into the text "null" instead of failing. After
        // logging, the unread red point is refreshed.
        Log.i(TAG, String.valueOf(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")));
        Log.i(TAG, String.valueOf(bundle.getString("cn.jpush.android.ALERT")));
        Log.i(TAG, String.valueOf(bundle.getString("cn.jpush.android.EXTRA")));
        XLUnReadMessageHelper.getInstance().notifyRedPointEvent();
    }


}
