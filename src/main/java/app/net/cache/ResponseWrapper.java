package app.net.cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import k.e0;

public class ResponseWrapper {
    private e0 response;

    public ResponseWrapper(e0 response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.Q();
    }

    public long getSentRequestAtMillis() {
        return response.W();
    }

    public long getReceivedResponseAtMillis() {
        return response.Y();
    }

    public String getMessage() {
        return response.R();
    }

    public String getProtocol() {
        return response.V().name();
    }

    public int getCode() {
        return response.g();
    }

    public Map<String, List<String>> getHeaders() {
        return response.k().e();
    }

    public String bodyString() throws IOException {
        return response.a().string();
    }

    public InputStream byteStream2() {
        return response.a().byteStream();
    }

    public e0 getResponse() {
        return response;
    }
}
