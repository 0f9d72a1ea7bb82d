/*
 * Runs several calls as one and reports a single outcome once each has answered, carrying a map
 * from each call to its RE_Result. Failures are stored as RE_Result objects next to successes, and
 * onCallback picks success or failure from that mix and the strict-mode flag. The instance can be
 * started only once, and it tracks executed, cancelled and finished flags; cancel fans out to the
 * child calls. The synchronous and raw-request parts of the call interface throw
 * UnsupportedOperationException.
 */
package net.fenrezo.android.core.http;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;

/**
 * 合并多个[Call]
 * 1、若所有请求返回数据成功则走{@link ReqCallBackV2#onReqSuccess(Object)}
 * 2、若所有请求返回数据失败则走{@link ReqCallBackV2#onReqFailed(String, String)}
 * 3、{@link #mIsStrictMode}为true时，
 * 若部分失败则走{@link ReqCallBackV2#onReqFailed(String, String)}，
 * 否则走{@link ReqCallBackV2#onReqSuccess(Object)}
 */
public class XLCallMergerV2 implements XLCall<Map<XLCall, RE_Result>> {

    /**
     * Volatile so the getters and cancel see flags set from the child calls' callbacks.
     */
    private volatile boolean mExecuted;
    private volatile boolean mIsCanceled;
    private volatile boolean mIsFinished;

    private final Set<XLCall> mXLCalls = new HashSet<>();
    /**
     * Keyed by the child call itself, so its size is the number of distinct calls that have
     * answered.
     */
    private final Map<XLCall, RE_Result> mResults = new HashMap<>();

    /**
     * 是否是严格模式
     * 当部分失败则整体失败
     */
    private boolean mIsStrictMode = true;

    @SafeVarargs
    public XLCallMergerV2(XLCall<? extends RE_Result>... calls) {
        setCalls(calls);
    }

    public XLCallMergerV2() {
    }

    /**
     * Null is ignored; since calls are kept in a set, adding the same call twice counts it once.
     */
    public XLCallMergerV2 add(XLCall<? extends RE_Result> call) {
        if (call != null) {
            mXLCalls.add(call);
        }
        return this;
    }

    /**
     * Also true before any result arrives, since the loop over an empty map never returns false.
     */
    public boolean isAllSuccess() {
        for (RE_Result result : mResults.values()) {
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllFailed() {
        for (RE_Result result : mResults.values()) {
            if (result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first non-success value in HashMap order, which is not the order calls were
     * added; null only when every result succeeded.
     */
    private RE_Result getFailedResult() {
        for (RE_Result result : mResults.values()) {
            if (!result.isSuccess()) {
                return result;
            }
        }
        return null;
    }

    /**
     * 判断是否全部返回数据
     */
    private void onCallback(@NonNull ReqCallBackV2<Map<XLCall, RE_Result>> callBack) {
        // Does nothing until each child has answered; with an empty set, requestV2 starts nothing,
        // so the callback never runs.
        if (mResults.size() != mXLCalls.size()) {
            return;
        }
        //标记完成
        mIsFinished = true;
        if (isAllSuccess()) {
            //全部成功
            callBack.onReqSuccess(mResults);
        } else if (isAllFailed()) {
            //全部请求失败
            RE_Result failedResult = getFailedResult();
            callBack.onReqFailed(failedResult.getMessage(), failedResult.getErrorCode());
        } else {
            // Mixed outcome, for example three calls with one failure: strict mode reports that
            // one's message and code, otherwise onReqSuccess gets all three entries, including the
            // failed one.
            if (mIsStrictMode) {
                //严格模式，部分失败算失败
                RE_Result failedResult = getFailedResult();
                callBack.onReqFailed(failedResult.getMessage(), failedResult.getErrorCode());
            } else {
                //非严格模式，部分失败算成功
                callBack.onReqSuccess(mResults);
            }
        }
    }

    @Override
    public boolean isExecuted() {
        return mExecuted;
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public boolean isFinished() {
        return mIsFinished;
    }

    @Deprecated
    @Override
    public Request rawRequest() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public XLResponse<Map<XLCall, RE_Result>> execute() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public void enqueue(XLApiCallback<Map<XLCall, RE_Result>> callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * 与{@link #requestV2(LifecycleOwner, ReqCallBackV2)}功能大致相同，只是缺少对生命周期的检测
     *
     * @link {@link #requestV2(LifecycleOwner, ReqCallBackV2)}
     * @deprecated
     */
    @Deprecated
    @Override
    public XLCall<Map<XLCall, RE_Result>> request(ReqCallBack<Map<XLCall, RE_Result>> back) {
        // Adapts the single-argument callback, dropping the error code on failure.
        ReqCallBackV2<Map<XLCall, RE_Result>> callBackV2 = new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqFailed(String msg, String errorCode) {
                back.onReqFailed(msg);
            }

            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> result) {
                back.onReqSuccess(result);
            }

        };
        return requestV2(callBackV2);
    }

    @Deprecated
    @Override
    public XLCall<Map<XLCall, RE_Result>> requestV2(ReqCallBackV2<Map<XLCall, RE_Result>> callback) {
        // A null owner passes no lifecycle to the child calls.
        return requestV2(null, callback);
    }

    @SafeVarargs
    public final XLCallMergerV2 setCalls(XLCall<? extends RE_Result>... calls) {
        // Replaces rather than appends; each entry goes through add, so nulls are skipped.
        mXLCalls.clear();
        if (calls != null && calls.length > 0) {
            for (XLCall<? extends RE_Result> xlCall : calls) {
                add(xlCall);
            }
        }
        return this;
    }

    @Override
    public XLCall<Map<XLCall, RE_Result>> requestV2(LifecycleOwner owner, ReqCallBackV2<Map<XLCall, RE_Result>> callback) {
        // Starting is one-shot; any later requestV2 or request throws.
        if (mExecuted) {
            throw new RuntimeException("Already executed, Please create a new XLCallMergerV2.");
        }
        mExecuted = true;
        mResults.clear();
        for (XLCall xlCall : mXLCalls) {
            xlCall.requestV2(owner, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqFailed(String msg, String errorCode) {
                    // A failure becomes a RE_Result with state "0" plus the message and error
                    // code, so onCallback handles both outcomes as map entries.
                    RE_Result reResult = new RE_Result("0", msg, errorCode);
                    mResults.put(xlCall, reResult);
                    onCallback(callback);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    mResults.put(xlCall, result);
                    onCallback(callback);
                }
            });
        }
        return this;
    }

    @Override
    public void cancel() {
        if (mIsCanceled || mIsFinished) {
            return;
        }
        synchronized (this) {
            // Checked again inside the lock so that when two cancels race, only one sets the flag
            // and goes on to cancel the children.
            if (mIsCanceled || mIsFinished) {
                return;
            }
            mIsCanceled = true;
        }
        // Children are cancelled outside the lock; results that already arrived stay in the map.
        for (XLCall xlCall : mXLCalls) {
            xlCall.cancel();
        }

    }

    /**
     * Strict by default; onCallback reads the flag when the last answer arrives, so a change after
     * start still applies to a decision not yet made.
     */
    public void setStrictMode(boolean isStrictMode) {
        mIsStrictMode = isStrictMode;
    }
}
