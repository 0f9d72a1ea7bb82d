/*
 * Holds JPush setup and the tie between the push service and the logged-in user. initAndReg starts
 * JPush and the default notification style once per process, then registers on every call: the
 * user id becomes the alias and the registration id is reported to the server with the login
 * token. unregister clears the alias and logs out, and only after JPush has been started. The
 * static flag is the only state shared between these calls.
 */
package net.fenrezo.im.util;

import android.app.Notification;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.common.XLApp;

public class CommonJPushHelper {

    /**
     * Set before JPush.init runs, so later initAndReg calls skip straight to registration.
     */
    private static boolean IS_JPUSH_INITED = false;

    public static void initAndReg() {
        if (!IS_JPUSH_INITED) {
            IS_JPUSH_INITED = true;
            JPushInterface.init(XLApp.get());
            resetNotification();
        }
        // Runs on every call, so calling initAndReg again after login registers that user.
        regJPushId();
    }

    public static void regJPushId() {
        String token = LoginManager.getInstance().getToken();
        // Without a login or a token nothing is registered or reported.
        if (!LoginManager.getInstance().isLogin()
                || TextUtils.isEmpty(token)) {
            //未登录 不请求Token
            return;
        }

        String id = LoginManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(id)) {
            JPushInterface.setAlias(XLApp.get(), id, null);
        }

        //上报JPush 获取的ID
        String jPushId = JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
        // An empty registration id skips the report for this call; a later call can try again.
        if (TextUtils.isEmpty(jPushId)) {
            return;
        }
        // The token, the registration id and the fixed string "1" go to the server; request(null)
        // passes no callback.
        CommonApi.ready.dealPushToken(token
                , jPushId
                , "1").request(null);
    }

    public static void resetNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(XLApp.get().getApplicationContext());
        builder.statusBarDrawable = ThirdConfigManager.APP_PUSH_ICON_RES;
        // FLAG_AUTO_CANCEL removes the notification when tapped and FLAG_SHOW_LIGHTS turns on the
        // LED.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        // A failure here is printed and swallowed, so initialisation continues.
        try {
            JPushInterface.setDefaultPushNotificationBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister() {
        // Does nothing when JPush was never started; otherwise the alias is set to an empty string
        // before logout gets the registration id.
        if (IS_JPUSH_INITED) {
            JPushInterface.setAlias(XLApp.get(), "", null);
            LoginManager.getInstance().logout(JPushInterface.getRegistrationID(XLApp.get()));
        }
    }
}
