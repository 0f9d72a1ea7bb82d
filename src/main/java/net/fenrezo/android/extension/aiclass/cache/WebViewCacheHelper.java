/*
 * Fetches WebView resources through an OkHttp client backed by a disk cache in a "webCache"
 * directory. A network interceptor on that client rewrites responses for long-term caching.
 * preloadCacheList warms the cache on a background executor, and shouldInterceptRequest turns the
 * fetched or cached response into a WebResourceResponse. Both paths go through preloadSync, which
 * filters URLs with WebViewCacheConfig.isUrlCanCache, so any rejected URL yields null and the
 * WebView loads it itself. mDisableCache turns off only the interception path.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Cache;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLErrorReporter;

public class WebViewCacheHelper {
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in int arithmetic before it is
     * widened to long.
     */
    private static final long CACHE_MAX_SIZE = 500 * 1024 * 1024;
    /**
     * In seconds; used for both the connect and read timeouts.
     */
    private static final long TIME_OUT_DURATION = 99;

    private OkHttpClient mHttpClient;

    private boolean mDisableCache;

    public WebViewCacheHelper() {
        String cacheDir = XLFileManager.getDir(XLDataType.Cache, "webCache");
        Cache cache = new Cache(new File(cacheDir), CACHE_MAX_SIZE);
        // The interceptor is added as a network interceptor, so it rewrites responses coming from
        // the network before OkHttp's cache decides whether to store them.
        mHttpClient = new OkHttpClient()
                .newBuilder()
                // 缓存目录
                .cache(cache)
                // 连接超时
                .connectTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
                // 缓存拦截器
                .addNetworkInterceptor(new WebViewCacheInterceptor())
                // 读取超时
                .readTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
                .build();
    }

    private Request.Builder generateReqBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!CommonUtil.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // 添加请求头
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public void preloadCacheList(final List<String> urlList, final String webViewAgent) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // URLs are fetched one after another on a single background task. preloadSync
                // catches its own exceptions, so one failing URL doesn't stop the rest. Each
                // response is closed to release its connection.
                for (String url : urlList) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", url);
                    headers.put("User-Agent", webViewAgent);
                    Response response = preloadSync(url, headers);
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * Returns an open Response that the caller must close. It returns null when the URL is
     * rejected, when the body is null, or on any exception, which is passed to XLErrorReporter.
     */
    public Response preloadSync(String url, Map<String, String> headers) {
        if (!WebViewCacheConfig.isUrlCanCache(url)) {
            return null;
        }
        try {
            Response response = mHttpClient.newCall(generateReqBuilder(url, headers).build()).execute();
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            return response;
        } catch (Exception e) {
            XLErrorReporter.get().handle(e);
            return null;
        }
    }

    /**
     * Affects only shouldInterceptRequest; preloading ignores this flag.
     */
    public void setDisableCache(boolean disable) {
        mDisableCache = disable;
    }

    /**
     * Referer is set to the requested URL itself.
     */
    public WebResourceResponse shouldInterceptRequest(String url, String agent) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", url);
        headers.put("User-Agent", agent);
        return shouldInterceptRequest(url, headers);
    }

    private WebResourceResponse shouldInterceptRequest(String url, Map<String, String> headers) {
        if (mDisableCache) {
            return null;
        }
        try {
            Response response = preloadSync(url, headers);
            if (response == null || response.body() == null) {
                return null;
            }
            // The MIME type comes from the URL's extension, so an unknown extension gives a null
            // type.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(XLFileExtension.getFileExtension(url));
            // The body stream is handed to the WebView to read, so the response isn't closed here.
            WebResourceResponse webResponse = new WebResourceResponse(mimeType, "", response.body().byteStream());
            // The status and header setters exist only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 响应的状态描述
                String message = response.message();
                // setStatusCodeAndReasonPhrase rejects an empty reason phrase, so "OK" is used
                // instead.
                if (TextUtils.isEmpty(message)) {
                    message = "OK";
                }
                webResponse.setStatusCodeAndReasonPhrase(response.code(), message);
                // Headers with several values reach the WebView as one ";"-joined string.
                webResponse.setResponseHeaders(WebViewCacheConfig.multimapToSingle(response.headers().toMultimap()));
            }
            return webResponse;
        } catch (Exception e) {
            // Any failure returns null, and the WebView then loads the resource normally.
            e.printStackTrace();
        }
        return null;
    }

}
