/*
 * Runs one XLCall through requestV2 and passes its outcome to a CallBack. The success handler gets
 * the lifecycle owner given to callSeq along with the result, so it has that owner for any further
 * call.
 */
package net.fenrezo.xuelets.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class XLCallSeqUtil {

    private XLCallSeqUtil() {

    }

    public static <T> void callSeq(@Nullable LifecycleOwner lifecycleOwner,
                                   @NonNull XLCall<RE_Result> call,
                                   @NonNull CallBack preCallBack) {
        call.requestV2(lifecycleOwner, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // The error message and code are passed on unchanged.
                preCallBack.onPreCallFailed(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // lifecycleOwner is forwarded as received and may be null.
                preCallBack.onPreCallSuccess(result, lifecycleOwner);
            }
        });
    }


    public interface CallBack {
        void onPreCallSuccess(RE_Result result, LifecycleOwner lifecycleOwner);

        void onPreCallFailed(String errorMsg, String errorCode);
    }
}
