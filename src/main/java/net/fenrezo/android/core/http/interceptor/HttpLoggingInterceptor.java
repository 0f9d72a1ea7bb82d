package net.fenrezo.android.core.http.interceptor;

import java.io.IOException;

import k.e0;
import k.w;

/**
 * Forwards the request unchanged and returns the response as is. No body is read here.
 */
public class HttpLoggingInterceptor implements w {

    @Override
    public e0 intercept(w.a chain) throws IOException {
        return chain.a(chain.S());
    }
}
