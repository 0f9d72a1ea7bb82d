/*
 * Wraps XLCall so that each request is tied to a LifecycleOwner through requestV2, and by default
 * cancels the previous pending call first. mPreCall tracks one call and is cleared when either
 * result arrives. Once the earlier call has finished, a later request has nothing to cancel.
 */
package net.fenrezo.android.extension.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * XLCall的包装类，提供有效的生命周期管理（页面退出取消网络请求）
 * 用法：新建实例，保持和页面的生命周期保持一致。使用request方式请求
 * NOTE 此类暂时不适用于同时多个call的情况
 */
public class XLCallHelper<T> {

    private final LifecycleOwner mLifecycleOwner;
    /**
     * Only one call is tracked; with cancelPreCall false, the earlier call keeps running but is
     * replaced here and can no longer be cancelled through this helper.
     */
    private XLCall<T> mPreCall;

    public XLCallHelper(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public void request(@NonNull XLCall<T> xlCall, final ReqCallBackV2<T> callBackV2) {
        request(xlCall, true, callBackV2);
    }

    /**
     * 发出请求。cancelPreCall为true时，在requestV2之前取消上一个call
     */
    public void request(@NonNull XLCall<T> xlCall, boolean cancelPreCall, final ReqCallBackV2<T> callBackV2) {
        if (cancelPreCall && mPreCall != null) {
            mPreCall.cancel();
        }
        mPreCall = xlCall;
        xlCall.requestV2(mLifecycleOwner, new ReqCallBackV2<T>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Cleared before the caller's callback runs, so a request started inside that
                // callback finds no previous call to cancel.
                mPreCall = null;
                // The caller's callback may be null; results are then dropped silently after the
                // bookkeeping.
                if (callBackV2 != null) {
                    callBackV2.onReqFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onReqSuccess(T result) {
                mPreCall = null;
                if (callBackV2 != null) {
                    callBackV2.onReqSuccess(result);
                }
            }
        });
    }
}
