/*
 * Debounces requests: each addQuery cancels the pending run and schedules it again 1000 ms later
 * on the UI thread, so only the last call and callback are requested.
 */
package net.fenrezo.app.oa.util;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class DelayQueryManager {

    private static final int DELAY_TIME = 1000;
    private Runnable mDelayRun = new Runnable() {
        public void run() {
            if (mCallBuilder != null) {
                mCallBuilder.requestV2(mLifecycleOwner, mReqCallBack);
            }
        }
    };
    private XLCall mCallBuilder;
    private ReqCallBackV2 mReqCallBack;
    private LifecycleOwner mLifecycleOwner;

    public DelayQueryManager(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public void addQuery(XLCall callBuilder, ReqCallBackV2 reqCallBack) {
        XLExecutor.removeCallback(mDelayRun);
        XLExecutor.runOnUiThread(mDelayRun, DELAY_TIME);

        // Queries added at 0 and 500 ms send only the second one, at 1500 ms.
        mCallBuilder = callBuilder;
        mReqCallBack = reqCallBack;
    }
}
