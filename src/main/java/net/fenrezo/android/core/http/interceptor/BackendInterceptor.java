package net.fenrezo.android.core.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property "xl.server" is set (e.g. http://127.0.0.1:18080), every request goes to
 * that scheme, host and port instead of the one in its URL; the path and query stay.
 */
public class BackendInterceptor implements Interceptor {

    public static final String PROPERTY = "xl.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return chain.proceed(request);
        }
        HttpUrl target = HttpUrl.parse(server);
        if (target == null) {
            throw new IOException("Invalid " + PROPERTY + ": " + server);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
