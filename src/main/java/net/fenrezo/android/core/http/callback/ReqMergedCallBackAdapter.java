/*
 * No-op base implementation of ReqMergedCallBack. Subclasses override only the notifications they
 * care about, and any method they leave alone ignores its map.
 */
package net.fenrezo.android.core.http.callback;

import androidx.annotation.NonNull;

import java.util.Map;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

public abstract class ReqMergedCallBackAdapter implements ReqMergedCallBack {

    /**
     * Does nothing, so a subclass that skips this override gets no completion notice.
     */
    @Override
    public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {

    }

    @Override
    public void onReqSuccess(@NonNull Map<XLCall, RE_Result> resultMap) {

    }

    @Override
    public void onReqFailed(@NonNull Map<XLCall, RE_Result> resultMap) {

    }
}
