/*
 * OkHttp interceptor that passes each request straight down the chain and returns the resulting
 * response unmodified.
 */
package net.fenrezo.android.core.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
