// Stand-in for JPush's cn.jpush.android.api.JPushInterface: no push server, so no registration id is ever issued;
// the alias and notification builder are kept.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public class JPushInterface {
    private static boolean inited;
    private static String alias;
    private static BasicPushNotificationBuilder builder;

    public static void init(Context context) {
        inited = true;
    }

    public static void setAlias(Context context, String a, TagAliasCallback callback) {
        alias = a;
        if (callback != null) callback.gotResult(0, a, Collections.<String>emptySet());
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder b) {
        builder = b;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder b) {
        builder = b;
    }
}
