/*
 * Exposes selected fields of an OkHttp Response through plain getters, keeping the Response itself
 * available through getResponse.
 */
package app.net.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ResponseWrapper {
    private Response response;

    public ResponseWrapper(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public long getSentRequestAtMillis() {
        return response.sentRequestAtMillis();
    }

    public long getReceivedResponseAtMillis() {
        return response.receivedResponseAtMillis();
    }

    public String getMessage() {
        return response.message();
    }

    public String getProtocol() {
        return response.protocol().name();
    }

    public int getCode() {
        return response.code();
    }

    /**
     * Repeated header names are grouped, so each name maps to all its values in order.
     */
    public Map<String, List<String>> getHeaders() {
        return response.headers().toMultimap();
    }

    /**
     * Reads the whole body into memory and closes it. A body can be consumed only once, so this
     * and byteStream2 can't both be used on the same response.
     */
    public String bodyString() throws IOException {
        return response.body().string();
    }

    public InputStream byteStream2() {
        return response.body().byteStream();
    }

    public Response getResponse() {
        return response;
    }
}
