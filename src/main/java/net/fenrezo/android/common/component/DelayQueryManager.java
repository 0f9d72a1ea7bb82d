/*
 * Debounces requests: each addQuery cancels the pending run and schedules a new one on the UI
 * thread. Only the last call and callback given within the delay are sent, tied to the
 * LifecycleOwner.
 */
package net.fenrezo.android.common.component;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * 延迟查询，用户连续输入后，不是立即查询，而是等待一定时间后进行搜索
 */
public class DelayQueryManager {

    public static final int DELAY_TIME_SHORT = 500;
    public static final int DELAY_TIME_LONG = 1000;

    private LifecycleOwner mLifecycleOwner;
    private int mDelayTime;

    private XLCall mCallBuilder;
    private ReqCallBackV2 mReqCallBack;

    public DelayQueryManager(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, DELAY_TIME_SHORT);
    }


    public DelayQueryManager(LifecycleOwner lifecycleOwner, int delayTime) {
        mLifecycleOwner = lifecycleOwner;
        mDelayTime = delayTime;
    }

    private Runnable mDelayRun = new Runnable() {
        @Override
        public void run() {
            // A null callBuilder passed to addQuery makes the scheduled run do nothing.
            if (mCallBuilder == null) {
                return;
            }
            mCallBuilder.requestV2(mLifecycleOwner, mReqCallBack);
        }
    };

    public void addQuery(XLCall callBuilder, ReqCallBackV2 reqCallBack) {
        XLExecutor.removeCallback(mDelayRun);
        // With 500 ms, queries at 0, 300 and 700 ms produce one request at 1200 ms, using the
        // third query.
        XLExecutor.runOnUiThread(mDelayRun, mDelayTime);

        mCallBuilder = callBuilder;
        mReqCallBack = reqCallBack;
    }
}
