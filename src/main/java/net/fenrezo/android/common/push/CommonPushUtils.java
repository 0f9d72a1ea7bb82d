/*
 * Decides whether the Intent that launched the app came from a push notification, using a test
 * chosen by device type.
 */
package net.fenrezo.android.common.push;

import android.content.Intent;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.QMUIDeviceHelper;
import net.fenrezo.android.core.common.XLApp;

public class CommonPushUtils {
    public static boolean isWakeFromPush(Intent intent) {
        if (intent == null) {
            return false;
        }
        // On this branch, the lowercased Intent URI must contain a package part and one of two
        // fixed launch-flag values.
        if (QMUIDeviceHelper.isHuawei()) {
            String strUri = intent.toURI().toLowerCase();
            boolean hasPackage = strUri.contains("package=");
            boolean hasProviderFlag = strUri.contains("launchflags=0x30020000") || strUri.contains("launchflags=0x30420000");
            return hasPackage && hasProviderFlag;
        } else if (isSupportViVoPush) {
            // Otherwise a push launch is recognised only when isSupportViVoPush is set and the
            // Intent's package equals the app's own, ignoring case.
            return CommonUtil.equalsIgnoreCase(intent.getPackage(), XLApp.get().getPackageName());
        }
        return false;
    }

    /**
     * Starts false; other code must set it before isWakeFromPush is called, or the second branch
     * never applies.
     */
    public static boolean isSupportViVoPush = false;
}
