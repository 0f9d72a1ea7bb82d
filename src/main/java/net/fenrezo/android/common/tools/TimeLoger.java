/*
 * Logs the time between start and stop under one debug tag; one static label and start time are
 * shared, so a new start replaces the running one.
 */
package net.fenrezo.android.common.tools;

import android.os.SystemClock;
import android.util.Log;

public class TimeLoger {
    private static String curWord;
    private static long countTime;

    public static void start(String msg) {
        countTime = SystemClock.elapsedRealtime();
        curWord = msg;
        Log.d("测试", msg + "-开始计时");
    }

    public static void stop() {
        long tmp = SystemClock.elapsedRealtime() - countTime;
        Log.d("测试", curWord + "-结束计时，耗时" + tmp + "毫秒" );
    }
}
