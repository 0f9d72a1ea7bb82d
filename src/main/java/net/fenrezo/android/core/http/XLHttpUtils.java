package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import net.fenrezo.android.core.common.LogManager;

/**
 * Logging and body helpers of the http layer.
 */
public class XLHttpUtils {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String TAG = "XLHttp";

    public static void log(String msg) {
        LogManager.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    static boolean checkParameter(Parameter parameter) {
        return parameter != null && !TextUtils.isEmpty(parameter.getKey()) && parameter.getValue() != null;
    }

    static void logNoSignParameters(List<Parameter> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            log("REQUEST_NO_SIGN_PARAM-----> " + parameters);
        }
    }

    /**
     * The text of a JSON or text body, read without consuming it, so the body still reaches the
     * caller. Other bodies (files, images) give null.
     */
    public static String getResponseString(ResponseBody body) throws IOException {
        if (body == null) {
            return null;
        }
        MediaType type = body.contentType();
        if (type != null && !"text".equals(type.type()) && !type.subtype().contains("json")) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        Charset charset = type == null ? UTF_8 : type.charset(UTF_8);
        return source.buffer().clone().readString(charset);
    }
}
