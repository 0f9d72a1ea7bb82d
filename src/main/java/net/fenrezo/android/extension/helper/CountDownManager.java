/*
 * Counts elapsed time upward on the looper of the thread that builds it. start() clears any
 * earlier run and posts a delayed tick message. Each tick adds the interval to the elapsed total,
 * reports the total to the weakly held listener and posts the next tick. stop() zeroes the total
 * and removes pending ticks, and the running flag makes a tick that is already dequeued end
 * without posting again.
 */
package net.fenrezo.android.extension.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.IntRange;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

public class CountDownManager {
    private long mTriggerMillionSeconds;
    private long mPassedMillionSeconds;

    private boolean mIsRunning;

    /**
     * Held weakly so the manager does not keep the listener alive; once it is collected, ticks go
     * on but report to no one.
     */
    private WeakReference<ICountDownListener> mListener;
    private static final int MSG_TICK = 1;
    /**
     * Bound to Looper.myLooper() at construction, so ticks and listener calls run on that thread,
     * and construction needs a thread that has a Looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!mIsRunning){
                return;
            }

            // The total grows by whole intervals: with the default 1000 ms, the third tick reports
            // 3000.
            mPassedMillionSeconds += mTriggerMillionSeconds;

            if(CommonUtil.isRefNotNull(mListener)){
                mListener.get().onTick(mPassedMillionSeconds);
            }

            mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
        }
    };

    public boolean isRunning(){
        return mIsRunning;
    }

    public interface ICountDownListener{
        void onTick(long passedTime);
    }

    public void setListener(ICountDownListener listener){
        mListener = new WeakReference<>(listener);
    }

    public CountDownManager(){
        this(1000);
    }

    public CountDownManager(@IntRange(from = 1000) long millionSeconds){
        mTriggerMillionSeconds = millionSeconds;
    }

    public void start(){
        // Stopping first zeroes the total and drops any queued tick, so calling start twice does
        // not double the tick rate.
        stop();
        mIsRunning = true;

        mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
    }

    public void stop(){
        mIsRunning = false;
        mPassedMillionSeconds = 0;

        mHandler.removeMessages(MSG_TICK);
    }
}
