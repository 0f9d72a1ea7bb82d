package net.fenrezo.android.ui.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the task from generateTimerTask on its own timer thread until stopTimer; starting again
 * first stops a running timer.
 */
public abstract class BaseTimerTask {

    private Timer mTimer;

    protected abstract TimerTask generateTimerTask();

    /**
     * @param delay  milliseconds before the first run
     * @param period milliseconds between runs
     */
    public synchronized void startTimer(long delay, long period) {
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(generateTimerTask(), delay, period);
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public synchronized boolean isRunning() {
        return mTimer != null;
    }
}
