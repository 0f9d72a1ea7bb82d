/*
 * Wraps one java.util.Timer. startTimer schedules a repeating task only when no timer exists, so
 * later calls are ignored until stopTimer cancels the timer and clears it.
 */
package net.fenrezo.android.extension.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Timer mTimer;

    public boolean isTimerStart() {
        return mTimer != null;
    }

    public void startTimer(TimerTask task, long delay, long period) {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(task, delay, period);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot schedule again, so clearing it lets the next start create a
            // new one.
            mTimer = null;
        }
    }
}
