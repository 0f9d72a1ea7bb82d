/*
 * Tracks server time as an offset from the boot-based elapsedRealtime clock, so device clock
 * changes don't shift it.
 */
package net.fenrezo.app.oa.util;

import android.os.SystemClock;

public class ServerTimeSync {
    private long mTimeGap;

    public long getCurrentServerTime() {
        return SystemClock.elapsedRealtime() + mTimeGap;
    }

    public void syncTime(long serverTime) {
        mTimeGap = serverTime - SystemClock.elapsedRealtime();
    }
}
