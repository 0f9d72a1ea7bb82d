/*
 * Success-or-failure callback whose failure path carries a string code as well as a message:
 * either a server status or one of two reserved values built from Integer.MAX_VALUE.
 */
package net.fenrezo.android.core.http.callback;

public interface ReqCallBackV2<T> {

    /**
     * 非网络错误类型
     */
    String CODE_NON_NETWORK_ERROR = String.valueOf(Integer.MAX_VALUE);

    /**
     * 网络错误专用code
     */
    String CODE_NETWORK_ERROR = String.valueOf(Integer.MAX_VALUE - 1);

    /**
     * Receives the typed result of a request that completed without error.
     */
    void onReqSuccess(T result);

    /**
     * errorCode 为预定义的错误类型或服务器返回的状态码
     */
    void onReqFailed(String errorCode, String errorMsg);

}
