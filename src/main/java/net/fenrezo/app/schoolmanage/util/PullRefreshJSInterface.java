/*
 * Bridge exposed to WebView JavaScript that lets a page turn pull-to-refresh off and on. It holds
 * the provider weakly so the bridge does not keep it alive.
 */
package net.fenrezo.app.schoolmanage.util;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

public class PullRefreshJSInterface {
    WeakReference<IPullRefreshProvider> mPullRefreshProvider;

    public PullRefreshJSInterface(IPullRefreshProvider pullRefreshProvider) {
        mPullRefreshProvider = new WeakReference<>(pullRefreshProvider);
    }

    /**
     * JavaScript calls arrive on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void disablePull() {
        mPullRefreshProvider.get().disablePull();
    }

    @JavascriptInterface
    public void enablePull() {
        mPullRefreshProvider.get().enablePull();
    }
}
