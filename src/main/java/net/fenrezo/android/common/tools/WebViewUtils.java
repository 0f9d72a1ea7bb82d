/*
 * Creates the project's WebView subclass, showing a toast and returning null when construction
 * throws. On Android P and later it gives each process its own WebView data directory suffix.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import net.fenrezo.android.common.webview.XLWebView;

public class WebViewUtils {

    /**
     * 初始化webview
     */
    public static WebView allocWebView(Context context) {
        WebView webView = null;
        try {
            webView = new XLWebView(context);
        } catch (Exception e) {
            ToastUtil.xToast("您的系统不支持浏览器");
        }
        return webView;
    }

    public static void safeWebViewInOtherThread(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = DeviceUtil.getCurProcessName();
            if (TextUtils.isEmpty(processName)) {
                processName = "unKnow";
            }
            try {
                // Android accepts this only before the process first uses a WebView and throws
                // otherwise; the catch logs that.
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
