/*
 * A process-wide singleton that owns one WebViewCacheHelper, so every caller shares the same
 * OkHttp client and disk cache. It forwards preloading and request interception unchanged.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.webkit.WebResourceResponse;

import java.util.List;

/**
 * 功能说明：实现webview白名单资源缓存功能
 * <p>
 * 白名单机制：在shouldInterceptRequest()函数中判断文件类型，只有特定类型的文件才进行缓存处理
 */
public class WebViewCacheManager {
    /**
     * Created eagerly when the class loads, which also builds the helper and its cache directory.
     */
    private static final WebViewCacheManager ourInstance = new WebViewCacheManager();

    private WebViewCacheHelper mWebViewCacheHelper;

    private WebViewCacheManager() {
        mWebViewCacheHelper = new WebViewCacheHelper();
    }

    public static WebViewCacheManager getInstance() {
        return ourInstance;
    }

    public void preloadCacheList(List<String> urlList, String agent) {
        mWebViewCacheHelper.preloadCacheList(urlList, agent);
    }

    /**
     * A null return means the WebView should load the URL itself.
     */
    public WebResourceResponse shouldInterceptRequest(String url, String userAgent) {
        return mWebViewCacheHelper.shouldInterceptRequest(url, userAgent);
    }
}
