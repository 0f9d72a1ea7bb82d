// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): remembers the application
// context and that init ran; there is no Umeng service to connect to.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;
    private static boolean sInit;

    public static void preInit(Context context, String appkey, String channel) {
        ContextUtil.setContext(context);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        sInit = true;
    }

    public static boolean getInitStatus() {
        return sInit;
    }
}
