package net.fenrezo.android.extension.aiclass.cache;

import java.io.IOException;

import k.e0;
import k.w;

/**
 * 缓存策略设置
 */
public class WebViewCacheInterceptor implements w {

    @Override
    public e0 intercept(w.a chain) throws IOException {
        // Strips the server's caching headers so that every fetched resource is stored with a long
        // max-age.
        e0 originalResponse = chain.a(chain.S());
        // 去掉原有的缓存头，改为长期缓存
        return originalResponse.T()
                .b("pragma")
                .b("Cache-Control")
                .b("Cache-Control", "max-age=3153600000")
                .a();
    }

}
