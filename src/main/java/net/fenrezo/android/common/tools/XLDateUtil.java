/*
 * Static helpers for day boundaries, month offsets, range checks and packing a date into an
 * integer, using Calendar in the default time zone and locale.
 */
package net.fenrezo.android.common.tools;

import java.util.Calendar;

public class XLDateUtil {

    /**
     * Sets hour, minute, second and millisecond to zero in the default time zone.
     */
    public static long getDayTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int convertToInt(int year, int month, int day) {
        // Zero-pads to a four-digit year and two-digit month and day, so year 7, month 1, day 9
        // becomes "00070109" before ConvertUtil.toInt parses it.
        String temp = String.format("%04d%02d%02d", year, month, day);
        return ConvertUtil.toInt(temp);
    }

    /**
     * 获取 使用monthDiff月后的时间
     */
    public static long getTimeByMonthDiff(long timestamp, int monthDiff) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.add clamps the day to the target month's length, so day 31 plus one month into
        // a 30-day month gives day 30. A negative monthDiff goes back.
        calendar.add(Calendar.MONTH, monthDiff);
        return calendar.getTimeInMillis();
    }


    /**
     * 判断指定值在 最大 最小区间内
     * [min, max]
     */
    public static boolean inRange(int source, int min, int max) {
        return source >= min && source <= max;
    }


    /**
     * 探测出指定时间的最后时刻
     */
    public static long reachLastTime(long timeStamp) {
        // Moves to 23:59:59 of the same day in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }
}
