/*
 * Callback for a group of calls reported together. Each method receives a map keyed by call,
 * holding that call's RE_Result, so the receiver can inspect every outcome in one place.
 */
package net.fenrezo.android.core.http.callback;

import androidx.annotation.NonNull;

import java.util.Map;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

public interface ReqMergedCallBack {

    void onComplete(@NonNull Map<XLCall, RE_Result> resultMap);

    /**
     * key为call,value为每个对应请求的结果
     */
    void onReqSuccess(@NonNull Map<XLCall, RE_Result> resultMap);

    /**
     * see {@link ReqMergedCallBack#onReqSuccess}
     */
    void onReqFailed(@NonNull Map<XLCall, RE_Result> resultMap);
}
