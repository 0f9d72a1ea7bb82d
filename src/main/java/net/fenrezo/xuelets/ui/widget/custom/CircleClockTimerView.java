/*
 * Counts elapsed time in whole seconds and shows it as centred text. start schedules a TimerTask
 * that adds 1000 ms to mPassedTime every second on the Timer thread and posts the text update to
 * the Handler. pause drops the task but keeps the Timer, reset also zeroes the count, and destroy
 * cancels both. The lock on the view object and the identity check inside the task stop a tick
 * that is already running from counting after its task has been replaced.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.UiThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CircleClockTimerView extends TextView {

    private static final int TICK_DURATION = 1000;

    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Milliseconds. It is volatile because the Timer thread writes it while the getters read it on
     * other threads.
     */
    private volatile int mPassedTime;

    public CircleClockTimerView(Context context) {
        this(context, null);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Binds to the looper of the thread that constructs the view, and the posted setText runs
        // on that thread.
        mHandler = new Handler();
    }

    public void destroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public String getPassedTime() {
        return DateTimeUtil.formatMillionForClock(mPassedTime);
    }

    public int getPassedTimeInLong() {
        return mPassedTime;
    }

    public void pause(){
        if (mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void reset() {
        synchronized (this) {
            pause();
            mPassedTime = 0;
        }
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                @UiThread
                public void run() {
                    synchronized (CircleClockTimerView.this) {
                        // pause and reset null or replace mTimerTask, so a tick from a cancelled
                        // task returns without adding time.
                        if (mTimerTask != this) {
                            return;
                        }
                        mPassedTime += TICK_DURATION;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(DateTimeUtil.formatMillionForClock(mPassedTime));
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
    }

}
