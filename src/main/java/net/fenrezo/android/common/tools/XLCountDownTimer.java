/*
 * Abstract countdown driven by a Handler on the constructing thread's Looper. start() reports
 * onTick(0, total), fixes an end time on the elapsedRealtime clock and schedules a tick each
 * interval. Each tick reports time passed and time left, rounded by alignTime, until the end time
 * is reached. A final tick of (total, 0) is then followed by stop and onTimeFinish. stop() cancels
 * pending ticks, and resume() reschedules them without moving the end time, so a stopped period
 * still counts down. State-changing methods and the handler synchronize on the timer.
 */
package net.fenrezo.android.common.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public abstract class XLCountDownTimer {

    /**
     * Tolerance in ms within which alignTime snaps a value to a whole interval.
     */
    private static final int ALLOW_MISTAKE_MILLIONS = 30;// 允许误差毫秒
    private long mStopTimeInFuture;
    private final long mCountdownInterval;
    private static final int MSG = 1;
    private boolean mCancelled = false;
    private long mMarkLastTime;
    private long mMillisTotal;


    /**
     * markTime and passFromMarkTime form a stopwatch separate from the countdown. Before markTime,
     * the value is measured from 0.
     */
    public void markTime() {
        mMarkLastTime = SystemClock.elapsedRealtime();
    }

    public long passFromMarkTime() {
        return SystemClock.elapsedRealtime() - mMarkLastTime;
    }

    public XLCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisTotal = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public XLCountDownTimer(int countDownSecond) {
        this(TimeUnit.SECONDS.toMillis(countDownSecond), TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * 重置剩余时间
     */
    public void resetLeftTime(long millisInFuture) {
        // Non-positive values are ignored, and the current countdown keeps running.
        if (millisInFuture <= 0) {
            return;
        }
        mMillisTotal = millisInFuture;
        start();
    }


    /**
     * resume schedules before the end time is set here. This works because the first tick waits
     * one full interval.
     */
    public final synchronized XLCountDownTimer start() {
        resume();
        onTick(0, mMillisTotal);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisTotal;
        return this;
    }

    public final synchronized void stop() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized XLCountDownTimer resume() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A non-positive total finishes at once without scheduling a tick.
        if (mMillisTotal <= 0) {
            onTimeFinish();
            return this;
        }
        Message msg = mHandler.obtainMessage(MSG);
        mHandler.sendMessageDelayed(msg, mCountdownInterval);
        return this;
    }

    /**
     * 需要矫正数据，使得显示与实际相匹配
     */
    private long alignTime(long millis) {
        // For example, with interval 1000, 3020 snaps down to 3000, 2985 snaps up to 3000, and
        // 2500 is kept. A remainder of 0 or below, including from negative input, returns the
        // value unchanged.
        long modMillisUnit = millis % mCountdownInterval;
        if (modMillisUnit <= 0) {
            return millis;
        } else if (modMillisUnit <= ALLOW_MISTAKE_MILLIONS) {
            return millis - modMillisUnit;
        } else if (modMillisUnit >= mCountdownInterval - ALLOW_MISTAKE_MILLIONS) {
            return millis + mCountdownInterval - modMillisUnit;
        }

        return millis;
    }

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (XLCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                long currTime = SystemClock.elapsedRealtime();
                final long millisLeft = mStopTimeInFuture - currTime;
                long millisPassed = mMillisTotal - millisLeft;
                if (millisLeft <= 0) {
                    // The last tick reports the full total as passed with 0 left, then stops
                    // and finishes, so onTimeFinish may start the countdown again.
                    onTick(mMillisTotal, 0);
                    stop();
                    onTimeFinish();
                } else {
                    onTick(alignTime(millisPassed), alignTime(millisLeft));
                    // take into account user's onTick taking time to execute
                    long delay = SystemClock.elapsedRealtime() - currTime;
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    delay = Math.min(millisLeft, mCountdownInterval) - delay;
                    // For example, with interval 1000, 400 ms left and an onTick that took 50 ms,
                    // the next tick comes in 350 ms, near the end time. If onTick took 1200 ms,
                    // -200 becomes 800, skipping the missed interval.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public abstract void onTick(long millisPassed, long millisLeft);

    public abstract void onTimeFinish();

}
