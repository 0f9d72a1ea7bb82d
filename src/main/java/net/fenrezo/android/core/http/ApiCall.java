/*
 * Turns the asynchronous result of enqueue into calls on a ReqCallBack. An upload callback
 * (ReqUploadCallBack) gets a progress-aware listener, and any other callback, including null, gets
 * a plain one. Both listeners feed two shared helpers. The success helper unwraps the response
 * body and checks the "1" state on RE_Result bodies. The failure helper reports an empty message.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

/**
 * 接口的请求类，一个带有泛型T的请求，T表示响应的数据类型
 * 再次不做详解了，参考{@link ApiMethod}
 */
abstract class ApiCall<T> extends OKHttpCall<T> {

    ApiCall(XLApiManager mApiManager, ApiMethod method) {
        super(mApiManager, method);
    }

    @Override
    public XLCall<T> request(final ReqCallBack<T> callback) {
        // A null callback also takes this branch; the request is still enqueued, but both helpers
        // return early, so nothing is reported.
        if (callback == null || !(callback instanceof ReqUploadCallBack)) {
            enqueue(new XLApiCallback<T>() {
                @Override
                public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                    ApiCall.this.onSuccess(callback, response);
                }
                @Override
                public void onFailure(XLCall<T> call, Throwable t) {
                    ApiCall.this.onFailure(callback);
                }
            });
            return this;
        }

        final ReqUploadCallBack uploadCallBack = (ReqUploadCallBack) callback;
        enqueue(new XLApiProgressCallback<T>() {

            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean isCompleted) {
                // The total size is passed before the bytes written, which is the reverse of the
                // order onProgress receives them.
                uploadCallBack.updateProgress(totalSize, bytesWritten);
            }

            @Override
            public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                ApiCall.this.onSuccess(uploadCallBack, response);
            }

            @Override
            public void onFailure(XLCall<T> call, Throwable t) {
                ApiCall.this.onFailure(uploadCallBack);
            }
        });

        return this;
    }

    /**
     * A delivered response can still fail here. A null body fails with "". An RE_Result succeeds
     * only when its state is exactly "1"; any other state, including an empty one, fails with the
     * server message. Any other body type succeeds as is. If onReqSuccess itself throws, the
     * exception is logged and onReqFailed("") follows, so the callback can see both calls.
     */
    private void onSuccess(ReqCallBack<T> back, XLResponse<T> response) {
        if (back == null) {
            return;
        }

        T body = response.body();
        if (body == null){
            back.onReqFailed("");
            return;
        }
        try {
            if (body instanceof RE_Result) {
                String state = ((RE_Result) body).getState();
                if (!TextUtils.isEmpty(state) && state.equals("1")) {
                    back.onReqSuccess(body);
                } else {
                    back.onReqFailed(((RE_Result) body).getMessage());
                }
            } else {
                back.onReqSuccess(body);
            }
        } catch (Exception e) {
            XLHttpUtils.log(e);
            back.onReqFailed("");
        }
    }

    /**
     * The Throwable is dropped, so the callback only ever gets an empty message. Exceptions thrown
     * by the callback are logged and never reach the network layer.
     */
    private void onFailure(ReqCallBack<T> back) {
        if (back == null) {
            return;
        }
        try {
            back.onReqFailed("");
        } catch (Exception e) {
            XLHttpUtils.log(e);
        }
    }

}
