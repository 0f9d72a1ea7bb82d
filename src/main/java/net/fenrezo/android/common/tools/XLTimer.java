/*
 * A countdown timer that reports elapsed and remaining milliseconds through onTick at each
 * interval and calls onTimeFinish once the total has passed. start posts the first message and
 * fixes the end time. Each handler message then recomputes progress from elapsedRealtime, snaps
 * values near an interval boundary, and posts the next message. stop sets the cancel flag and
 * removes pending messages. All three paths lock on the timer instance.
 */
package net.fenrezo.android.common.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class XLTimer {

    //毫秒数总数
    private final long mMillisTotal;
    //一次的毫秒数
    private final long mCountdownInterval;
    //预期结束毫秒数
    private long mStopTimeInFuture;
    //停止标志
    private boolean mCancelled = false;
    //允许误差毫秒数
    private static final int ALLOW_MISTAKE_MILLIONS = 30;

    private static final int MSG = 1;

    public XLTimer(long millisTotal, long countDownInterval) {
        mMillisTotal = millisTotal;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTimeFinish();

    public abstract void onTick(long progressTime, long remainTime);

    /**
     * 终止计时器
     */
    public final synchronized void stop() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * 计时器开始
     */
    public final synchronized XLTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);

        if (mMillisTotal <= 0) {
            onTimeFinish();
        } else {
            onTick(0, mMillisTotal);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mCountdownInterval);
            // The end time uses elapsedRealtime, so time spent in deep sleep still counts toward
            // the total.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisTotal;
        }

        return this;
    }

    /**
     * 对齐任务时间 0-mCountdownInterval
     * 误差区间 ALLOW_MISTAKE_MILLIONS
     *
     * @param time
     */
    private long alignTime(long time) {
        // Values within 30 ms of a multiple of the interval are snapped to it. With interval 1000,
        // 2020 becomes 2000 and 2985 becomes 3000, while 2500 is left as is.
        long mistake = time % mCountdownInterval;
        if (mistake <= 0) {
            return time;
        } else if (mistake <= ALLOW_MISTAKE_MILLIONS) {
            return time - mistake;
        } else if (mistake >= mCountdownInterval - ALLOW_MISTAKE_MILLIONS) {
            return mCountdownInterval + time - mistake;
        } else {
            return time;
        }
    }


    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the timer,
     * so callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (XLTimer.this) {
                if (mCancelled) {
                    return;
                }

                long realtime = SystemClock.elapsedRealtime();
                long remainTime = mStopTimeInFuture - realtime;
                long progressTime = mMillisTotal - remainTime;

                if (remainTime <= 0) {
                    onTick(mMillisTotal, 0);
                    onTimeFinish();
                    // Sets the cancel flag, so a message already queued returns without calling
                    // back again.
                    stop();
                } else {
                    onTick(alignTime(progressTime), alignTime(remainTime));

                    //消息停留时间
                    long delayMillis = SystemClock.elapsedRealtime() - realtime;
                    // With 350 ms left, a 1000 ms interval and an onTick that took 20 ms, the
                    // delay is 330. If onTick took 1200 ms, -200 is raised to 800 so the schedule
                    // stays on the interval grid.
                    long delay = Math.min(remainTime, mCountdownInterval) - delayMillis;
                    while (delay < 0) {
                        //防止onTick卡住了UI线程
                        delay += mCountdownInterval;
                    }

                    //发送下条消息
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
