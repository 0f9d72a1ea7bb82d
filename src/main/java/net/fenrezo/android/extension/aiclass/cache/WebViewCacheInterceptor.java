package net.fenrezo.android.extension.aiclass.cache;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * 缓存策略设置
 */
public class WebViewCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Strips the server's caching headers so that every successfully fetched resource is stored
        // with a long max-age.
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.isSuccessful()) {
            return originalResponse;
        }
        // 去掉原有的缓存头，改为长期缓存
        return originalResponse.newBuilder()
                .removeHeader("pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "max-age=3153600000")
                .build();
    }

}
