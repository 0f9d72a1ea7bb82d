/*
 * Static helpers around notifications: a throttled popup asking the user to enable them, settings
 * intents with fallbacks, per-group chat mute flags, and posting notifications such as a
 * download-complete one. checkAndOpenNotification reads the app-level and "notifyAndChat" channel
 * state through isNotifyOpen and keeps a counter in SettingUtil. gotoNotificationChannel and
 * gotoNotificationSetting try intents in order through handleIntent, which reports whether an
 * activity could be started. Mute flags live in the XLDataManager private store under a key built
 * from the group id. NOTIFY_ID is shared by every call to showNotifyWidthBtn.
 */
package net.fenrezo.android.extension.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.QMUIDeviceHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

/**
 * Description: 通知跳转辅助类
 */
public class XLNotifyHelper {

    private static final String NOTIFICATION_TIP_COUNT = "NOTIFICATION_TIP_COUNT";
    /**
     * Incremented before each posted notification, so ids start at 1 and each call gets a new one
     * for the life of the process.
     */
    private static int NOTIFY_ID = 0;

    /**
     * Expects to be called repeatedly, for example on each entry to a screen; the popup appears
     * only on some of those calls.
     */
    public static void checkAndOpenNotification(final XLBaseActivity activity) {
        if (isNotifyOpen(activity)) {
            //通知打开，将提示次数清零
            SettingUtil.setInt(NOTIFICATION_TIP_COUNT, 0);
            return;
        }

        //15次弹出一次提示
        int tipTime = SettingUtil.getInt(NOTIFICATION_TIP_COUNT, 0);
        int tipCountNow = tipTime + 1;
        int NOTIFICATION_TIP_TIME_COUNT = 15;
        // The stored count cycles 0 to 14: stored 0 writes 1 and shows the popup, stored 14
        // computes 15, writes 0 and stays quiet, so the next call shows it again, once every 15
        // calls while notifications stay off.
        SettingUtil.setInt(NOTIFICATION_TIP_COUNT, tipCountNow < NOTIFICATION_TIP_TIME_COUNT ? tipCountNow : 0);
        if (tipTime != 0) {
            return;
        }

        new XLAlertPopup.Builder(activity, activity.getRootView())
                .setTitle("消息通知")
                .setContent("小云姐姐发现您关闭了通知，这样会错过各种通知和提醒，建议您打开！")
                .setNegativeText("知道了")
                .setPositiveText("去打开")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            XLRouteHelper.want("user/systemSetting").go(activity);
                        }
                    }
                })
                .build()
                .show();

    }

    /**
     * Key under which a group's mute flag is stored; the same prefix must be used for reading,
     * writing and removing.
     */
    private static String generateMuteGroupID(String groupId) {
        return "groupMute_" + groupId;
    }

    public static Intent getAppSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Intent getNotifyChannelIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "notifyAndChat");
        return intent;
    }

    /**
     * Carries both the extras read by older system screens and the EXTRA_ namespaced ones read
     * from Android 8 on, so one intent serves both.
     */
    private static Intent getNotifySettingIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

        //for Android 5-7
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", context.getApplicationInfo().uid);

        // for Android 8 and above
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        return intent;
    }

    public static Intent getSystemSettingIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        return intent;
    }

    /**
     * From Android 8 it tries the channel page first; if that cannot be started it falls through
     * to the general notification settings chain.
     */
    public static void gotoNotificationChannel(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (handleIntent(activity, getNotifyChannelIntent(activity), requestCode)) {
                return;
            }
        }

        gotoNotificationSetting(activity, requestCode);
    }

    /**
     * Fallback order: app notification settings, then the app details page, then the system
     * settings root, and a toast only when all three fail to start.
     */
    public static void gotoNotificationSetting(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (handleIntent(activity, getNotifySettingIntent(activity), requestCode)) {
                return;
            }
        }

        if (handleIntent(activity, getAppSettingIntent(activity), requestCode)) {
            return;
        }

        if (handleIntent(activity, getSystemSettingIntent(), requestCode)) {
            return;
        }

        ToastUtil.xToast("打开应用设置失败，请手动前往");
    }

    /**
     * startActivityForResult throws, for example ActivityNotFoundException, when nothing handles
     * the intent; catching it turns that into false so callers can try the next intent.
     */
    private static boolean handleIntent(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGroupChatMute(String groupId) {
        // A group counts as muted only when its stored value passes CommonUtil.isOne;
        // muteGroupChat writes "1" for that.
        return CommonUtil.isOne(XLDataManager.getAsString(XLDataType.Private, generateMuteGroupID(groupId)));
    }

    public static boolean isNotifyOpen(Context context) {
        return isNotifyOpen(context, "notifyAndChat");
    }

    public static void muteGroupChat(String groupId, boolean isMute) {
        if (isMute) {
            XLDataManager.put(XLDataType.Private, generateMuteGroupID(groupId), "1");
        } else {
            // Unmuting deletes the key rather than storing another value, so an absent key means
            // not muted.
            XLDataManager.remove(XLDataType.Private, generateMuteGroupID(groupId));
        }
    }

    /**
     * Returns silently for an empty path or a file that does not exist, so no notification points
     * at a missing file.
     */
    public static void showDownloadComplete(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }


        showNotifyWidthBtn(context,
                ThirdConfigManager.APP_PUSH_ICON_RES,
                "download",
                "下载完成",
                String.format("点击打开文件%s",
                        file.getName()),
                DoAction.getIntent(new File(filePath)));
    }

    /**
     * The icon resource is used as the small icon, and the tag is prefixed with the package name;
     * tag and NOTIFY_ID together identify the notification, so repeated calls add new entries
     * instead of replacing one.
     */
    public static void showNotifyWidthBtn(Context context,
                                          @DrawableRes int pushIconBigImage,
                                          String tag,
                                          String title,
                                          String msgBody,
                                          Intent intent) {
        NotificationCompat.Builder mBuilder = NotifyChannelHelper.createNotifyBuilder();
        NOTIFY_ID++;
        // Request code 0 with FLAG_UPDATE_CURRENT means PendingIntents whose intents compare equal
        // are shared, with the newest extras replacing older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentTitle(title)
                .setContentText(msgBody)
                .setSmallIcon(pushIconBigImage)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        Notification notification = mBuilder.build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(context.getPackageName() + tag, NOTIFY_ID, notification);
    }

    /**
     * True only when one of five QMUIDeviceHelper vendor checks matches; any other device gets
     * false.
     */
    public static boolean supportColorfulPushIcon() {
        if (QMUIDeviceHelper.isHuawei()) {
            return true;
        }
        if (QMUIDeviceHelper.isXiaomi()) {
            return true;
        }
        if (QMUIDeviceHelper.isOppo()) {
            return true;
        }

        if (QMUIDeviceHelper.isVivo()) {
            return true;
        }

        if (QMUIDeviceHelper.isMeizu()) {
            return true;
        }

        return false;
    }

    /**
     * App-wide disabled notifications give false immediately; the channel is checked only from
     * Android 8 and only for a non-empty id.
     */
    public static boolean isNotifyOpen(Context context, String channelId) {
        boolean isNotifyOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (!isNotifyOpen) {
            return false;
        }

        if (!TextUtils.isEmpty(channelId) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = systemService.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                // A channel not created yet is treated as open, since nothing has been turned off.
                return true;
            }

            int importance = notificationChannel.getImportance();
            // 通知关闭
            return importance != NotificationManager.IMPORTANCE_NONE;
        }

        return true;
    }
}
