/*
 * Abstract count-up timer that calls onTick with the milliseconds passed since start, minus time
 * spent paused. It runs on a Handler bound to the constructing thread's Looper. start() resets the
 * start point and pause totals, reports 0 and schedules a tick each interval. pause() stops ticks
 * and records when it happened, and resume() adds the pause length to the total before
 * rescheduling. The LifecycleOwner constructor uses a 1000 ms interval and ties pause, resume and
 * stop to the owner's ON_PAUSE, ON_RESUME and ON_DESTROY.
 */
package net.fenrezo.android.common.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 计时器
 */

public abstract class XLCountTimer implements LifecycleObserver {

    /**
     * Default tick interval of 1000 ms.
     */
    public XLCountTimer() {
        this(1000);
    }

    private LifecycleOwner mLifecycleOwner;
    private static final int ALLOW_MISTAKE_MILLIONS = 30;// 允许误差毫秒
    private long mStartTime; //计时开始点
    private long mPausedLastTime;//上一次暂停时间
    private long mPausedTimeCost;//暂停时间 叠加
    private final long mTickInterval; //触发间隔
    private static final int MSG = 1;
    private boolean mCancelled = false;
    /**
     * Start point for markTime and passFromMarkTime, a stopwatch separate from the counting.
     */
    private long mMarkLastTime;

    public void markTime() {
        mMarkLastTime = SystemClock.elapsedRealtime();
    }

    public long passFromMarkTime() {
        return SystemClock.elapsedRealtime() - mMarkLastTime;
    }


    /**
     * Only this constructor registers the lifecycle observer, and owner must be non-null.
     */
    public XLCountTimer(LifecycleOwner owner) {
        this();
        mLifecycleOwner = owner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    public XLCountTimer(long tickInterval) {
        mTickInterval = tickInterval;
    }


    /**
     * Restarting clears any recorded pause and the paused total, so counting begins again from 0.
     */
    public final synchronized XLCountTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        onTick(0);
        Message msg = mHandler.obtainMessage(MSG);
        mHandler.sendMessageDelayed(msg, mTickInterval);
        mStartTime = SystemClock.elapsedRealtime();
        mPausedLastTime = 0;
        mPausedTimeCost = 0;
        return this;
    }

    public final synchronized void stop() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized void resume() {
        // Before any start, mCancelled is false, so resume does nothing. After stop() rather than
        // pause(), no pause start is recorded, so the stopped time is not subtracted and counts as
        // passed.
        if (!mCancelled) { //非计数状态则不需要操作
            return;
        }

        // For example, paused at 10000 and resumed at 13000 adds 3000 ms to mPausedTimeCost, which
        // is later subtracted on every tick.
        if (mPausedLastTime != 0) {
            long thisPausePeriodTime = SystemClock.elapsedRealtime() - mPausedLastTime;
            mPausedTimeCost += thisPausePeriodTime;
        }//暂停累计

        mPausedLastTime = 0;
        mCancelled = false;
        mHandler.removeMessages(MSG);
        Message msg = mHandler.obtainMessage(MSG);
        mHandler.sendMessageDelayed(msg, mTickInterval);
    }

    public final synchronized void pause() {
        // A repeated pause leaves the original pause start in place; a timer never started is left alone.
        if (mCancelled || mStartTime == 0) {
            return;
        }
        stop();
        mPausedLastTime = SystemClock.elapsedRealtime();

    }

    /**
     * 需要矫正数据，使得显示与实际相匹配
     */
    private long alignTime(long millis) {
        long modMillisUnit = millis % mTickInterval;
        if (modMillisUnit <= 0) {
            return millis;
        } else if (modMillisUnit <= ALLOW_MISTAKE_MILLIONS) {
            return millis - modMillisUnit;
        } else if (modMillisUnit >= mTickInterval - ALLOW_MISTAKE_MILLIONS) {
            return millis + mTickInterval - modMillisUnit;
        }

        return millis;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (XLCountTimer.this) {
                if (mCancelled) {
                    return;
                }

                long currSystemTime = SystemClock.elapsedRealtime();
                // For example, started at 5000 with 3000 ms paused and now 20000 gives 12000
                // passed before alignment.
                long millisPassed = currSystemTime - mStartTime - mPausedTimeCost;
                onTick(alignTime(millisPassed));
                // take into account user's onTick taking time to execute
                long delay = SystemClock.elapsedRealtime() - currSystemTime;
                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                delay = mTickInterval - delay;
                // If onTick ran longer than one interval, the delay is moved into the next
                // interval instead of going negative.
                while (delay < 0) {
                    delay += mTickInterval;
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };

    public abstract void onTick(long passedTime);

    /**
     * Stops ticking and unregisters the observer. Only reached for timers built with a
     * LifecycleOwner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onLifeDestroy() {
        stop();
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onLifePause() {
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onLifeResume() {
        resume();
    }
}
