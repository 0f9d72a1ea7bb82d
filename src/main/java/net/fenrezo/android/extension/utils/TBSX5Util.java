/*
 * Disables the X5 SDK's sensitive APIs first, then initialises its environment with the app
 * context and no callback.
 */
package net.fenrezo.android.extension.utils;

import com.tencent.smtt.sdk.QbSdk;

import net.fenrezo.android.core.common.XLApp;

public class TBSX5Util {
    public static void initX5() {
        QbSdk.disableSensitiveApi();
        QbSdk.initX5Environment(XLApp.get(), null);
    }
}
