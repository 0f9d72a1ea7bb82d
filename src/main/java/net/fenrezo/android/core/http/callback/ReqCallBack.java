/*
 * Callback that receives either a typed result on success or an error message on failure.
 */
package net.fenrezo.android.core.http.callback;

public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);

}
