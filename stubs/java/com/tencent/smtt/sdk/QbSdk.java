// Stand-in for Tencent's X5 browser SDK (com.tencent.smtt.sdk.QbSdk): there is no X5 core to load here, so the
// environment stays on the system WebView and the callback, when given, hears that the core did not load.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static boolean sSensitiveApiDisabled;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void disableSensitiveApi() {
        sSensitiveApiDisabled = true;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
