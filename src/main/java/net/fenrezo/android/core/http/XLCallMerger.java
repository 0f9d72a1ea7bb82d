/*
 * Runs a set of calls together and reports once, after each call has answered, whether all
 * succeeded, followed by onComplete in either case. Each answer is stored in a map keyed by its
 * call, with failures wrapped as RE_Result objects so both outcomes fit the same map. An instance
 * can request only once.
 */
package net.fenrezo.android.core.http;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBack;

public class XLCallMerger {


    private boolean mExecuted;

    /**
     * A set, so adding the same call twice, or two equal calls, runs it once and counts it once.
     */
    private Set<XLCall<RE_Result>> mXLCalls = new HashSet<>();
    private Map<XLCall, RE_Result> mResults = new HashMap<>();


    public XLCallMerger add(XLCall<? extends RE_Result> call) {
        mXLCalls.add((XLCall<RE_Result>) call);
        return this;
    }

    private boolean isAllSuccess() {
        for (RE_Result result : mResults.values()) {
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllFailed() {
        for (RE_Result result : mResults.values()) {
            if (result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否全部返回数据了
     *
     * @param callBack
     */
    private void onCallback(@NonNull ReqMergedCallBack callBack) {
        // Waits until each call has a stored result; with no calls the loop in request never runs,
        // so the callback is never invoked.
        if (mResults.size() != mXLCalls.size()) {
            return;
        }
        if (isAllSuccess()) {
            callBack.onReqSuccess(mResults);
        } else {
            callBack.onReqFailed(mResults);
        }
        callBack.onComplete(mResults);
    }

    public XLCallMerger() {
    }

    @SafeVarargs
    public final XLCallMerger setCalls(XLCall<? extends RE_Result>... calls) {
        this.mXLCalls.clear();
        if (calls != null && calls.length > 0) {
            for (XLCall<? extends RE_Result> xlCall : calls) {
                this.mXLCalls.add((XLCall<RE_Result>) xlCall);
            }
        }
        return this;
    }

    public void request(LifecycleOwner owner, ReqMergedCallBack callBack) {
        if (mExecuted) {
            throw new RuntimeException("Already executed, Please create a new XLCallMerger.");
        }
        mExecuted = true;
        mResults.clear();
        for (XLCall<RE_Result> xlCall : mXLCalls) {
            // Each callback captures its own call as the map key, so a call that reports again
            // replaces its entry instead of adding to the count.
            xlCall.requestV2(owner, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqFailed(String msg, String errorCode) {
                    // A failure is stored as a result with state "0" carrying the message and
                    // error code, so success and failure share one map.
                    RE_Result re_result = new RE_Result("0", msg, errorCode);
                    mResults.put(xlCall, re_result);
                    onCallback(callBack);
                }

                @Override
                public void onReqSuccess(RE_Result o) {
                    mResults.put(xlCall, o);
                    onCallback(callBack);
                }
            });
        }
    }
}
