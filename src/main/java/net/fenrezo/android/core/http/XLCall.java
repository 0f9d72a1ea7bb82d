package net.fenrezo.android.core.http;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import okhttp3.Request;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;

/**
 * Extends LifecycleObserver so implementations can be registered on a Lifecycle. requestV2 with an
 * owner is the preferred entry point; the owner-less forms are deprecated.
 */
public interface XLCall<T> extends LifecycleObserver {

    /**
     * 是否已执行
     *
     * @return
     */
    boolean isExecuted();

    /**
     * 是否已取消
     *
     * @return
     */
    boolean isCanceled();

    /**
     * 是否完成
     *
     * @return
     */
    boolean isFinished();

    /**
     * 返回Request
     *
     * @return
     */
    Request rawRequest();


    /**
     * 执行请求
     *
     * @return
     */
    XLResponse<T> execute();

    /**
     * 执行请求
     *
     * @param callback
     */
    void enqueue(XLApiCallback<T> callback);

    /**
     * 请求成功 执行方法
     *
     * @param back
     */
    @Deprecated
    XLCall<T> request(ReqCallBack<T> back);

    /**
     * 判断生命周期请求回调（加强版）
     *
     * @param owner
     * @param callback
     */
    XLCall<T> requestV2(LifecycleOwner owner, ReqCallBackV2<T> callback);

    /**
     * 判断生命周期请求回调（加强版）
     *
     * @param callBack
     * @see #requestV2(LifecycleOwner, ReqCallBackV2)
     */
    @Deprecated
    XLCall<T> requestV2(ReqCallBackV2<T> callBack);

    /**
     * 取消
     */
    void cancel();
}
