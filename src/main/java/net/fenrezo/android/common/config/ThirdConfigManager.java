/*
 * Static holder for app icon resource ids and third-party sign-in keys. Each setter replaces a
 * pair of fields, and readers see whatever was last set. isConfigSet reports readiness only once
 * WX_APP_ID and QQ_APP_ID are both non-empty.
 */
package net.fenrezo.android.common.config;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

public class ThirdConfigManager {

    public static int APP_ICON_RES;
    public static int APP_PUSH_ICON_RES;

    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;
    public static String WEIBO_APP_KEY;
    public static String WEIBO_APP_SECRET;


    /**
     * The Weibo keys and icon ids are not checked, so this can return true while they are still
     * unset (null or 0).
     */
    public static boolean isConfigSet() {
        return !TextUtils.isEmpty(WX_APP_ID) && !TextUtils.isEmpty(QQ_APP_ID);
    }

    /**
     * 可设置App的启动图标
     */
    public static void setAppIconRes(@DrawableRes int appIconRes, @DrawableRes int appPushIconRes) {
        APP_ICON_RES = appIconRes;
        APP_PUSH_ICON_RES = appPushIconRes;
    }

    public static void setQQConfig(String qqAppId, String qqAppKey) {
        QQ_APP_ID = qqAppId;
        QQ_APP_KEY = qqAppKey;
    }

    public static void setWXConfig(String wxAppId, String wxAppSecret) {
        WX_APP_ID = wxAppId;
        WX_APP_SECRET = wxAppSecret;
    }

    public static void setWeiboConfig(String weiboAppKey, String weiboAppSecret) {
        WEIBO_APP_KEY = weiboAppKey;
        WEIBO_APP_SECRET = weiboAppSecret;
    }


}
