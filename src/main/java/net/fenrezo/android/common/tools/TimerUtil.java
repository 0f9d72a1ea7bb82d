/*
 * Acts as a stopwatch that adds up time over repeated start and stop calls, leaving out stopped
 * periods; elapsedRealtime keeps it unaffected by wall-clock changes.
 */
package net.fenrezo.android.common.tools;

import android.os.SystemClock;

import java.io.Serializable;

public class TimerUtil implements Serializable {
    private long mBaseTime;
    private long mPassedTime;
    private boolean mIsRunning;

    public long getPassedTime() {
        if (mIsRunning) {
            return mPassedTime + SystemClock.elapsedRealtime() - mBaseTime;
        } else {
            return mPassedTime;
        }
    }

    /**
     * Clears only the stored total; a running segment keeps counting from its base time.
     */
    public void reset() {
        mPassedTime = 0;
    }

    public void start() {
        if (!mIsRunning) {
            mBaseTime = SystemClock.elapsedRealtime();
            mIsRunning = true;
        }
    }

    public void stop() {
        if (mIsRunning) {
            mPassedTime += SystemClock.elapsedRealtime() - mBaseTime;
            mIsRunning = false;
        }
    }
}
