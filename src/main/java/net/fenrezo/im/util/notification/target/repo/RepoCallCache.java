/*
 * Shares one network request among all callers waiting for the same data and keeps the last
 * successful result. Callers register a callback through fetchData. A plain fetch is answered from
 * the cache when it holds a value. A refresh always waits for the network. While a request is in
 * flight, further callers join the waiting set and are all answered by that one response.
 */
package net.fenrezo.im.util.notification.target.repo;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class RepoCallCache<T> {
    @NonNull
    private final CallBuilder<T> mCallBuilder;
    @NonNull
    private final Set<ReqCallBackV2<T>> mCallBackV2Set;
    /**
     * Last successful result; a failed request leaves it in place.
     */
    private T mResultCache;
    /**
     * Non-null only while a request is in flight, and cleared before its callbacks run.
     */
    private XLCall<T> mXLCall;

    public RepoCallCache(@NonNull CallBuilder<T> callBuilder) {
        mCallBackV2Set = new HashSet<>(2);
        mCallBuilder = callBuilder;
    }

    private void dispatchFailed(String errorCode, String errorMsg) {
        // The set is copied and cleared before calling out, so a callback that fetches again
        // starts a new request instead of being answered by this response.
        Set<ReqCallBackV2<T>> callBacks = new HashSet<>(mCallBackV2Set);
        mCallBackV2Set.clear();
        for (ReqCallBackV2<T> v2 : callBacks) {
            v2.onReqFailed(errorCode, errorMsg);
        }
    }

    private void dispatchSuccess(@NonNull T data) {
        Set<ReqCallBackV2<T>> callBacks = new HashSet<>(mCallBackV2Set);
        mCallBackV2Set.clear();
        for (ReqCallBackV2<T> v2 : callBacks) {
            v2.onReqSuccess(data);
        }
    }

    private void getData(@NonNull ReqCallBackV2<T> callBackV2) {
        // A cached value is delivered at once, without a request, to this caller only. Every
        // dispatch empties the callback set.
        if (mResultCache != null) {
            callBackV2.onReqSuccess(mResultCache);
        } else {
            mCallBackV2Set.add(callBackV2);
            requestData();
        }
    }

    private void refreshData(@NonNull ReqCallBackV2<T> callBackV2) {
        // If a request is already in flight, this callback joins it rather than starting a second
        // one.
        mCallBackV2Set.add(callBackV2);
        requestData();
    }

    private void requestData() {
        // Keeps requests from being duplicated; new callers wait for the current response.
        if (mXLCall != null) {
            return;
        }
        mXLCall = mCallBuilder.build().requestV2(mCallBuilder.getLifecycleOwner(), new ReqCallBackV2<T>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mXLCall = null;
                dispatchFailed(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(T t) {
                mXLCall = null;
                mResultCache = t;
                dispatchSuccess(t);
            }
        });
    }

    public void fetchData(boolean refresh, @NonNull ReqCallBackV2<T> callBackV2) {
        if (refresh) {
            refreshData(callBackV2);
        } else {
            getData(callBackV2);
        }
    }

    public interface CallBuilder<T> {
        @NonNull
        XLCall<T> build();

        LifecycleOwner getLifecycleOwner();
    }
}
