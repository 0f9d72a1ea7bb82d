/*
 * Receives push broadcasts from the JPush SDK and logs each one's action and extras. When a
 * notification is opened, the extra JSON is parsed into M_PUSH; a logged-in user listed in its
 * userIds gets a detail screen, and the splash screen opens when there is no login info. The
 * extras of the latest broadcast are kept in the static bundle. onNotificationClick reads that
 * bundle and clears it once it has started an activity.
 */
package net.fenrezo.xuelets.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.login.SplashActivity;
import net.fenrezo.xuelets.activity.notification.InvitationDetailActivity;
import net.fenrezo.xuelets.activity.notification.NotificationAppointmentChargeActivity;
import net.fenrezo.xuelets.activity.notification.NotificationsActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_PUSH;
import net.fenrezo.xuelets.utils.JsonValidator;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    public static final String FORMPUSH = "1";
    /**
     * Shared between onReceive, which overwrites it with every broadcast's extras, and the static
     * onNotificationClick, which sets it back to null after acting on it.
     */
    private static Bundle bundle;

    public static void ShowNotification(final Context context, int pushId,
                                        int iconId, final CharSequence tickerText, final CharSequence contentTitle,
                                        final CharSequence contentText, M_PUSH jsonObject) {
    }

    /**
     * Scans every running task and returns true if any task's top activity belongs to this app's
     * package, false when none matches.
     */
    private boolean isApplicationRunning(Context mContext) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo amTask : runningTaskInfos) {
            if (amTask.topActivity.getPackageName().equals(
                    mContext.getPackageName()))
                isRunning = true;
        }
        return isRunning;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception raised while handling the broadcast is caught and logged here,
        // including one from missing extras or bad JSON.
        try {
            Bundle bundles = intent.getExtras();
            bundle = bundles;
            // Extras are logged before the action is checked, so every broadcast type gets this
            // debug line.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is read as an int, the same way printBundle reads this key.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                receivingNotification(context, bundle);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // The push is for this user only if the userIds string contains the current userId
                // as a whole token. Nothing happens when no userId is set.
                M_PUSH push = JSON.parseObject(extra, M_PUSH.class);
                //获取userId
                String userIds = push.getUserIds();
                //获取当前用户的userId
                if (XLLoginHelper.getInstance().getLoginInfo() != null) {
                    // A userId that is not matched in userIds also leaves the click unhandled,
                    // with no fallback screen.
                    String userId = XLLoginHelper.getInstance().getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        if (NotificationsActivity.containsUserId(userIds, userId)) {
                            // onNotificationClick reads the static bundle stored above rather than
                            // the local extra string, so the same JSON is parsed a second time.
                            onNotificationClick(context);
                        }
                    }
                } else {
                    // Without login info the splash screen opens with isClick set to true;
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
                    // Activity. bundle is not cleared on this path.
                    Intent ite = new Intent(context, SplashActivity.class);
                    ite.putExtra("isClick", true);
                    ite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(ite);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                Log.i(TAG, "用户点击平台推送的自定义消息类型！");
            }
            // This check is separate from the chain above and runs for every action: a connection
            // change logs the boolean state, which is false when the extra is absent, and every
            // other action logs a debug line.
            if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed - " + intent.getAction(), e);
        }
    }

    /**
     * Does nothing unless bundle holds an EXTRA_EXTRA string. Content type FORMPUSH ("1") opens
     * InvitationDetailActivity, and any other value, null included, opens
     * NotificationAppointmentChargeActivity; both get notificationId and contentType as string
     * extras.
     */
    public static void onNotificationClick(Context context) {
        if (bundle != null) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null) {
                M_PUSH push = JSON.parseObject(extra, M_PUSH.class);
                String notificationId = push.getNotificationId();
                String contentType = push.getContentType();
                Intent intent = new Intent();
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes
                // the activities above it; NEW_TASK allows starting from a non-Activity Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (FORMPUSH.equals(push.getContentType())) {
                    intent.setClass(context, InvitationDetailActivity.class);
                    intent.putExtra("notificationId", notificationId);
                    intent.putExtra("contentType", contentType);
                } else {
                    intent.setClass(context, NotificationAppointmentChargeActivity.class);
                    intent.putExtra("notificationId", notificationId);
                    intent.putExtra("contentType", contentType);
                }
                context.startActivity(intent);
                // Cleared only after startActivity returns, so a later call does not route the
                // same push twice.
                bundle = null;
            }
        }
    }

    /**
     * 接收透传消息
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // Reads from the bundle parameter, which shadows the static field of the same name.
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        JsonValidator validator = new JsonValidator();
        // The message is parsed into M_PUSH only after JsonValidator accepts it, so non-JSON text
        // skips ShowNotification.
        if (validator.validate(message)) {
            M_PUSH push = JSONArray.parseObject(message, M_PUSH.class);
            if (push != null) {
                ShowNotification(context, notifactionId,
                        R.mipmap.ic_launcher, "学乐师生",
                        "学乐师生", push.getAps().getAlert(), push);
            }
        }

        if (TextUtils.isEmpty(title) ||
                !TextUtils.isEmpty(message)) {
        }
    }

    /**
     * 记录通知内容
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Only logs the notification's title, alert text and extra JSON; nothing is stored.
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        //通知显示的内容
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, title);
        Log.i(TAG, message);
        Log.i(TAG, extrasStr);
    }

    /**
     * Reads each value with the getter that matches its key: the notification id as int, the
     * connection flag as boolean, and everything else as String, which yields null for values of
     * other types.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
