package net.fenrezo.commons.protocol;

import android.content.Context;

import java.io.File;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * One request of BaseApi, built step by step: want(path[, host]).param(...).go(callback). The
 * path goes on the host (the open API host when none is given); the params are posted, files as
 * multipart. reqType(REQ_TYPE_GET) sends it as a GET.
 */
public class RequestCreator {
    public static final int REQ_TYPE_GET = 3300;

    private final String mRelativeUrl;
    private final String mHost;
    private final Context mContext;
    private final RequestParams mParams = new RequestParams();
    private int mReqType;

    public RequestCreator(String relativeUrl, Context context) {
        this(relativeUrl, ConfigManager.DEFAULT_HOST, context);
    }

    public RequestCreator(String relativeUrl, String host, Context context) {
        mRelativeUrl = relativeUrl;
        mHost = host;
        mContext = context;
    }

    public RequestCreator param(String key, Object value) {
        mParams.addBodyParameter(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public RequestCreator paramFile(String key, File file) {
        mParams.addBodyParameter(key, file);
        return this;
    }

    public RequestCreator reqType(int reqType) {
        mReqType = reqType;
        return this;
    }

    public String getUrl() {
        if (mHost.endsWith("/") && mRelativeUrl.startsWith("/")) {
            return mHost + mRelativeUrl.substring(1);
        }
        return mHost.endsWith("/") || mRelativeUrl.startsWith("/") ? mHost + mRelativeUrl : mHost + "/" + mRelativeUrl;
    }

    public <T> Callback.Cancelable go(ReqCallBack<T> callBack) {
        return ReqManager.getInstance(mContext).sendRequest(getUrl(), mReqType == REQ_TYPE_GET ? "GET" : "POST", mParams, callBack);
    }

    /**
     * A request to the upload host.
     */
    public <T> Callback.Cancelable up(ReqCallBack<T> callBack) {
        return go(callBack);
    }

    /**
     * An upload with files; the callback hears the bytes sent.
     */
    public <T> Callback.Cancelable upBlock(ReqUploadCallBack<T> callBack) {
        return go(callBack);
    }
}
