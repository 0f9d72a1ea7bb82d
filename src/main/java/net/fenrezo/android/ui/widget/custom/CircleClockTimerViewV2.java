/*
 * Runs a one-second timer that counts up or down depending on isCutBack, shows whole seconds as
 * text, and turns the text red in the last ten seconds of a countdown. The TimerTask runs on a
 * background thread. Counting up adds the tick there and posts only the redraw. Counting down
 * posts the whole step to the Handler, which ends the countdown at zero by calling the finish
 * listener, pause and reset. setPassedTime or addPassTime seed the value before start. Saved state
 * records the value with the elapsed-realtime clock, so a restore can account for time spent away.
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLViewSavedStateHelper;

//带回溯功能计时器

public class CircleClockTimerViewV2 extends AppCompatTextView {

    private static final int TICK_DURATION = 1000;
    /**
     * Below this many milliseconds, a countdown is shown in red.
     */
    public final static long TIME_UP_PROMPT_TIME = TimeUnit.SECONDS.toMillis(10);
    private static final String KEY_PASSED_TIME = "KEY_PASSED_TIME";
    private static final String KEY_SYSTEM_CLOCK_TIME = "KEY_SYSTEM_CLOCK_TIME";
    private long mPassedTime;
    /**
     * Direction flag read by every tick and by restore; it is not saved with the state.
     */
    private boolean isCutBack;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private final Handler mHandler;
    private onCutDownFinishListener mOnCutDownFinishListener;
    /**
     * Captured at construction so updateUI can switch back to it after the countdown red.
     */
    private final int defaultTextColor;

    public CircleClockTimerViewV2(Context context) {
        this(context, null);
    }

    public CircleClockTimerViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mHandler = new Handler();
        defaultTextColor = getCurrentTextColor();
    }

    private void onAdd() {
        mPassedTime += TICK_DURATION;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    private void onCutBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A step posted before pause cleared the task is dropped, so no extra second is
                // taken after pausing.
                if (mTimerTask == null) {
                    return;
                }
                mPassedTime -= TICK_DURATION;
                // Example: at 1000 ms the next step gives 0, so onFinish fires and the count stops
                // and resets to 0. At 2000 ms the step gives 1000, updates the text and reports
                // 1000 through onTicktock.
                if (mPassedTime <= 0) {
                    if (mOnCutDownFinishListener != null) {
                        mOnCutDownFinishListener.onFinish();
                    }
                    pause();
                    // reset calls pause again, which does nothing once the task is already null.
                    reset();
                } else {
                    updateUI();
                    if (mOnCutDownFinishListener != null) {
                        mOnCutDownFinishListener.onTicktock(mPassedTime);
                    }
                }
            }
        });
    }

    public void addPassTime(long passTime) {
        // Adds to the count without redrawing; the text changes on the next updateUI or tick.
        mPassedTime += passTime;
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
        Bundle bundle = (Bundle) state;

        long passTime = bundle.getLong(KEY_PASSED_TIME);
        long systemClockTime = bundle.getLong(KEY_SYSTEM_CLOCK_TIME);
        // Applies the real time elapsed since the save in the current counting direction.
        long elapsed = SystemClock.elapsedRealtime() - systemClockTime;
        // Example: counting down from 30000 ms with 4000 ms passed since the save gives 26000,
        // while counting up gives 34000. Nothing here clamps a countdown that ran past zero while
        // away.
        mPassedTime = isCutBack ? passTime - elapsed : passTime + elapsed;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = XLViewSavedStateHelper.saveState(parcelable);
        if (bundle != null) {
            bundle.putLong(KEY_PASSED_TIME, mPassedTime);
            bundle.putLong(KEY_SYSTEM_CLOCK_TIME, SystemClock.elapsedRealtime());
        }
        return bundle;
    }

    public void pause() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void reset() {
        pause();
        mPassedTime = 0;
    }

    public void setCutBack(boolean cutBack) {
        // Set this before start and before restore, since both the ticks and the restore read it.
        isCutBack = cutBack;
    }

    public void setOnCutDownFinishListener(onCutDownFinishListener onCutDownFinishListener) {
        mOnCutDownFinishListener = onCutDownFinishListener;
    }

    public void setPassedTime(long passedTime) {
        mPassedTime = passedTime;
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Only one task runs at a time; calling start while the timer is running only redraws.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                @WorkerThread
                public void run() {
                    if (isCutBack) {
                        onCutBack();
                    } else {
                        onAdd();
                    }
                }
            };
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
        // Draws the current value right away instead of waiting one second for the first tick.
        updateUI();
    }

    public void updateUI() {
        // Whole seconds, truncated, so 9500 ms shows as 9S; the fixed locale makes the format
        // independent of the device locale.
        setText(String.format(Locale.CHINESE, "%dS", TimeUnit.MILLISECONDS.toSeconds(mPassedTime)));

        // Example: a countdown at 9000 ms is red, while the same value counting up keeps the
        // default color.
        if (mPassedTime < TIME_UP_PROMPT_TIME && isCutBack) {
            setTextColor(0xFFff6060);
        } else {
            setTextColor(defaultTextColor);
        }

    }

    public interface onCutDownFinishListener {
        void onFinish();

        /**
         * Receives the remaining milliseconds after each countdown step that has not finished.
         */
        void onTicktock(long curTime);

    }
}
