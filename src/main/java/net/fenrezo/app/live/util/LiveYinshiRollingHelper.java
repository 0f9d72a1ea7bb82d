/*
 * Repeats a server check every 10 seconds on the main thread while running, sending each result to
 * the caller's callback. A Handler message loop drives the ticks, mIsRunning gates them, and the
 * owner's lifecycle stops the loop on pause and detaches the observer on destroy. Nothing restarts
 * it on resume, so callers must call start again.
 */
package net.fenrezo.app.live.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.live.model.RE_LiveYinshiRollingPost;
import net.fenrezo.app.oa.util.OAApi;

public class LiveYinshiRollingHelper implements LifecycleObserver {

    private static final int MSG_CODE_TICK_QUERY = 1;
    private static final long INTERNAL_TIME_10000 = 10 * 1000;//10s 刷新一次

    /**
     * Bound to the main looper, so ticks and requests start on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_TICK_QUERY) {
                // Drops a tick that was already being handled when stop ran, so the chain ends
                // without posting again.
                if (!mIsRunning) {
                    return;
                }
                // Each tick sends one request and then schedules the next, so the gap between
                // requests is the 10 second delay plus handling time.
                rollingPost();
                mHandler.sendEmptyMessageDelayed(MSG_CODE_TICK_QUERY, INTERNAL_TIME_10000);
            }
        }
    };

    private ReqCallBackV2<RE_LiveYinshiRollingPost> mPostCallBack;
    private boolean mIsRunning;
    private LifecycleOwner mLifecycleOwner;

    /**
     * A null owner is allowed, but then no lifecycle events stop the loop and the caller must call
     * stop itself.
     */
    public LiveYinshiRollingHelper(LifecycleOwner owner, ReqCallBackV2<RE_LiveYinshiRollingPost> postCallBack) {
        mPostCallBack = postCallBack;
        this.mLifecycleOwner = owner;
        if (this.mLifecycleOwner != null) {
            this.mLifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        if (this.mLifecycleOwner != null) {
            this.mLifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        // Pausing only stops the loop; it does not resume by itself afterwards.
        stop();
    }

    public void rollingPost() {
        OAApi.ready.liveParentRollingCheck()
                .requestV2(mLifecycleOwner, mPostCallBack);
    }

    public void start() {
        // Clearing first keeps exactly one tick chain even when start is called twice.
        stop();
        mIsRunning = true;
        // The first request goes out after the delay, not at once; call rollingPost directly for
        // an immediate check.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TICK_QUERY, INTERNAL_TIME_10000);
    }

    public void stop() {
        mIsRunning = false;
        mHandler.removeMessages(MSG_CODE_TICK_QUERY);
    }

}
