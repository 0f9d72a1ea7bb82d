package net.fenrezo.android.ui.emojicon.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class Utils {
    private Utils() {
    }

    /**
     * Next value for the generated IDs.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns values from 1 to 0x00FFFFFF in turn. If another thread moves the counter between get
     * and compareAndSet, the loop retries, so concurrent callers never get the same value within
     * one cycle.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
