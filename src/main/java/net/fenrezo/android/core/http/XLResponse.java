package net.fenrezo.android.core.http;

import okhttp3.Response;

/**
 * The converted body of one call with the raw OkHttp response; body is null when the call or the
 * conversion failed.
 */
public class XLResponse<T> {

    private final T body;
    private final Response raw;

    XLResponse(T body, Response raw) {
        this.body = body;
        this.raw = raw;
    }

    public T body() {
        return body;
    }

    public Response raw() {
        return raw;
    }

    public int code() {
        return raw == null ? -1 : raw.code();
    }

    public boolean isSuccessful() {
        return raw != null && raw.isSuccessful();
    }
}
