/*
 * Counts elapsed time upward in one-second steps and shows it as clock text. A java.util.Timer
 * fires a TimerTask on a background thread. The task adds a tick under a lock on the view, then
 * posts the text update and the listener call to the Handler's thread. start, pause, reset and
 * destroy manage the task and timer: pause keeps the timer for a later start, while destroy
 * cancels both. Saved state stores the count with the elapsed-realtime clock, so a restore adds
 * the time that passed in between.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLViewSavedStateHelper;

public class CircleClockTimerView extends AppCompatTextView {

    private static final int TICK_DURATION = 1000;
    private static final String KEY_PASSED_TIME = "KEY_PASSED_TIME";
    private static final String KEY_SYSTEM_CLOCK_TIME = "KEY_SYSTEM_CLOCK_TIME";
    private long mPassedTime;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Created with no looper argument, so it posts to the thread that built the view, normally the
     * main thread.
     */
    private final Handler mHandler;
    private IClickTimerListener mTimerListener;

    public CircleClockTimerView(Context context) {
        this(context, null);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mHandler = new Handler();
    }

    /**
     * A cancelled Timer cannot schedule again, so it is nulled and start builds a new one.
     */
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
        return DateTimeUtil.formatMillionForClock((int) mPassedTime);
    }

    public long getPassedTimeInLong() {
        return mPassedTime;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!XLViewSavedStateHelper.isXLSave(state)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(XLViewSavedStateHelper.getXLSaveParcelable(state));
        // The bundle fields are read from the outer state; only the wrapped parcelable goes to
        // super.
        Bundle bundle = (Bundle) state;

        long passTime = bundle.getLong(KEY_PASSED_TIME);
        long systemClockTime = bundle.getLong(KEY_SYSTEM_CLOCK_TIME);
        // Example: saved with 5000 ms passed at clock 100000 and restored at clock 103000, this
        // gives 8000 ms. This method does not refresh the text.
        mPassedTime = passTime + SystemClock.elapsedRealtime() - systemClockTime;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = XLViewSavedStateHelper.saveState(parcelable);
        if (bundle != null) {
            bundle.putLong(KEY_PASSED_TIME, mPassedTime);
            // elapsedRealtime keeps counting during deep sleep, so a background gap is included on
            // restore.
            bundle.putLong(KEY_SYSTEM_CLOCK_TIME, SystemClock.elapsedRealtime());
        }
        return bundle;
    }

    public void pause() {
        // Cancels only the task; the Timer thread stays for the next start.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void reset() {
        // Locks on the same monitor as the tick, so a tick cannot add 1000 ms after the count is
        // zeroed.
        synchronized (this) {
            pause();
            mPassedTime = 0;
        }
    }

    public void setTimerListener(IClickTimerListener timerListener) {
        mTimerListener = timerListener;
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // A running task is kept, so repeated start calls never schedule a second stream of ticks.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                @WorkerThread
                public void run() {
                    synchronized (CircleClockTimerView.this) {
                        // A task that fires after pause or reset has cleared or replaced it drops
                        // its tick here.
                        if (mTimerTask != this) {
                            return;
                        }
                        mPassedTime += TICK_DURATION;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(DateTimeUtil.formatMillionForClock((int) mPassedTime));
                            if (mTimerListener != null) {
                                mTimerListener.onTimePassed(CircleClockTimerView.this, mPassedTime);
                            }
                        }
                    });
                }
            };
            // The first tick comes after one second, then one per second; each tick adds exactly
            // 1000 ms, however late the timer fires.
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
    }

    public interface IClickTimerListener {
        void onTimePassed(CircleClockTimerView timerView, long milliSecondPassed);
    }
}
