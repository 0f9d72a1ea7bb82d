package net.fenrezo.im.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import net.fenrezo.android.common.tools.QMUIDeviceHelper;

/**
 * Vendor push odds and ends.
 */
public class ThirdPushUtil {

    /**
     * Sets the launcher badge of the app to 0 on Huawei phones (through the launcher's badge provider).
     */
    public static void clearHuaWeiBadge(Context context) {
        if (!QMUIDeviceHelper.isHuawei()) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            bundle.putInt("badgenumber", 0);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
