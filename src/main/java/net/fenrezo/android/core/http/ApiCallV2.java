/*
 * Adapts the inherited enqueue-based call to a ReqCallBackV2, with optional lifecycle binding.
 * requestV2 registers the call as an observer of the owner and wraps the callback in an
 * XLApiCallback. Both completion paths unregister the observer before translating the result.
 * destroy clears the callback, cancels and unregisters. The volatile callback field is read once
 * into a local on completion, so a concurrent destroy either suppresses delivery or lets it finish
 * with the callback already read.
 */
package net.fenrezo.android.core.http;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.exception.ApiNetworkException;

/**
 * The call that API interfaces return. requestV2 ties it to the owner's lifecycle: once the owner
 * is destroyed the call is canceled and no callback follows. An RE_Result body succeeds only with
 * state "1"; otherwise onReqFailed gets its message and errorCode. Transport failures give
 * CODE_NETWORK_ERROR, an empty or unreadable body CODE_NON_NETWORK_ERROR.
 */
class ApiCallV2<T> extends ApiCall<T> {

    /**
     * Cleared by destroy and read on completion, which may happen on different threads.
     */
    private volatile ReqCallBackV2<T> mCallBackV2;
    private LifecycleOwner mOwner;

    ApiCallV2(XLApiManager apiManager, ApiMethod method) {
        super(apiManager, method);
    }

    @Deprecated
    @Override
    public XLCall<T> requestV2(ReqCallBackV2<T> callBack) {
        return requestV2(null, callBack);
    }

    @Override
    public XLCall<T> requestV2(LifecycleOwner owner, ReqCallBackV2<T> callback) {
        if (owner != null) {
            // An owner that is already destroyed will send no further ON_DESTROY, so the call is
            // canceled at once and never enqueued.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                cancel();
                return this;
            }
            mOwner = owner;
            // The call itself is the observer, and destroy is its ON_DESTROY handler.
            owner.getLifecycle().addObserver(this);
        }
        mCallBackV2 = callback;
        enqueue(new XLApiCallback<T>() {
            @Override
            public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                // Unbinding first keeps the owner's lifecycle from holding this call after it has
                // finished.
                unbindOwner();
                ReqCallBackV2<T> back = mCallBackV2;
                if (back != null) {
                    onSuccessV2(back, response.body());
                }
            }

            @Override
            public void onFailure(XLCall<T> call, Throwable t) {
                unbindOwner();
                ReqCallBackV2<T> back = mCallBackV2;
                if (back != null) {
                    onFailureV2(back, t);
                }
            }
        });
        return this;
    }

    private void onSuccessV2(ReqCallBackV2<T> back, T body) {
        if (body == null) {
            // A null body, such as one from an empty reply, is reported as a non-network failure
            // with an empty message.
            back.onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
        } else if (body instanceof RE_Result && !((RE_Result) body).isSuccess()) {
            back.onReqFailed(((RE_Result) body).getMessage(), ((RE_Result) body).getErrorCode());
        } else {
            back.onReqSuccess(body);
        }
    }

    private void onFailureV2(ReqCallBackV2<T> back, Throwable t) {
        if (t instanceof ApiNetworkException) {
            // ApiNetworkException keeps its own message; other IO failures report the same code
            // with an empty message.
            back.onReqFailed(t.getMessage(), ReqCallBackV2.CODE_NETWORK_ERROR);
        } else if (t instanceof IOException) {
            back.onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
        } else {
            back.onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
        }
    }

    private void unbindOwner() {
        LifecycleOwner owner = mOwner;
        mOwner = null;
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        mCallBackV2 = null;
        cancel();
        unbindOwner();
    }
}
