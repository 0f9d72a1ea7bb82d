/*
 * Base class for helpers that report request outcomes to a HelperCallBack on the UI thread.
 * checkSuccess treats as failure a null result or a state for which CommonUtil.isZero holds. On
 * failure it can toast the server message, and it sends an error callback unless the callback type
 * is zero.
 */
package net.fenrezo.app.learnrecord.util;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;

public class HelperBase {
    HelperCallBack mCallBack;
    LifecycleOwner mLifecycleOwner;

    public HelperBase(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    void callBack(final int type, final boolean isSuccess) {
        // Posts to the UI thread, so callers may run on any thread. setCallBack must have been
        // called before this runs.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mCallBack.onSuccess(type);
                } else {
                    mCallBack.onError(type);
                }
            }
        });

    }

    void callBackSuccess(int type) {
        callBack(type, true);
    }

    /**
     * Shorthand that always toasts on failure.
     */
    boolean checkSuccess(RE_Result result, int callBackType) {
        return checkSuccess(result, callBackType, true);
    }

    public void setCallBack(HelperCallBack callBack) {
        mCallBack = callBack;
    }

    protected void toastErrorMessage(final String message) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), message);
            }
        });
    }

    boolean checkSuccess(RE_Result result, int callBackType, boolean toast) {
        // A null result fails without a toast, because toastErrorMessage(RE_Result) returns on
        // null. A callBackType of zero means no callback is sent.
        if (result == null || CommonUtil.isZero(result.getState())) {
            if (toast) {
                toastErrorMessage(result);
            }
            if (!CommonUtil.isZero(callBackType)) {
                callBack(callBackType, false);
            }
            return false;
        }
        return true;
    }


    protected void toastErrorMessage(RE_Result result) {
        if (result == null) {
            return;
        }
        toastErrorMessage(result.getMessage());
    }

}
