/*
 * Static helpers around JPush. init stores the status-bar icon, starts the SDK and installs the
 * notification builder. regJPushId binds the user id as an alias and reports the registration id
 * with the login token to the server, and unregister resets the alias. The icon is 0 until init
 * runs, so a resetNotification call made before init builds notifications with no icon set.
 */
package net.fenrezo.xuelets.utils;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.common.XLApp;

public class XLJPushHelper {

    /**
     * Shared between init and resetNotification, which may be called again later to reinstall the
     * builder.
     */
    private static int statusBarIcon;

    public static void init(Context context, int statusBar) {
        statusBarIcon = statusBar;

        JPushInterface.init(context);
        resetNotification();
    }

    public static void resetNotification() {
        Context context = XLApp.get().getApplicationContext();
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);

        builder.statusBarDrawable = statusBarIcon;
        // The OR combines both flags, so a tapped notification is dismissed and the notification
        // light is allowed.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        try {
            // The builder is registered under id 1. An exception is only printed, so a failure
            // here leaves whatever builder was there before.
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void regJPushId() {
        String userId = LoginManager.getInstance().getUserId();
        // The alias is set whenever a user id exists, even when the isLogin check below would stop
        // the server report.
        if (!TextUtils.isEmpty(userId)) {
            JPushInterface.setAlias(XLApp.get(), userId, null);
        }

        // The server report needs login, a non-empty token and a non-empty registration id; if any
        // is missing the method returns silently and does not retry.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }

        String token = LoginManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String id = JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The request is passed no callback, so its outcome is ignored.
        CommonApi.ready
                .dealPushToken(token, id, "1")
                .request(null);
    }

    public static void unregister() {
        // Only the alias is changed here; the token and registration pairing sent by regJPushId is
        // not withdrawn.
        JPushInterface.setAlias(XLApp.get(), "", null);
    }

    public static String getRegistrationID() {
        return JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
    }
}
