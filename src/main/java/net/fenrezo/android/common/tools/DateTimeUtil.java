package net.fenrezo.android.common.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and calendar arithmetic on millisecond times, in the phone's time zone.
 */
public class DateTimeUtil {

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Minutes and seconds of a duration, "mm:ss"; minutes are not capped at 59. */
    public static String formatMillionForClock(long million) {
        int totalSecond = (int) (million / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d", totalSecond / 60, totalSecond % 60);
    }

    /** "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String smartFormatMillionForClock(long million) {
        int totalSecond = (int) (million / 1000);
        if (totalSecond >= 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", totalSecond / 3600, totalSecond % 3600 / 60, totalSecond % 60);
        }
        return formatMillionForClock(million);
    }

    public static String longToDateStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A time as a reader would say it: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String friendlyDate2(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return "今天 " + longToDateStr(time, "HH:mm");
        }
        if (isSameDay(time, now - 24L * 3600 * 1000)) {
            return "昨天 " + longToDateStr(time, "HH:mm");
        }
        if (calendar(time).get(Calendar.YEAR) == calendar(now).get(Calendar.YEAR)) {
            return longToDateStr(time, "MM-dd HH:mm");
        }
        return longToDateStr(time, "yyyy-MM-dd");
    }

    /** A name for a new file that sorts by creation time: "yyyyMMddHHmmssSSS" plus a counter. */
    public static synchronized String generateSequenceNo() {
        return longToDateStr(System.currentTimeMillis(), "yyyyMMddHHmmssSSS") + (sSequence++ % 100);
    }

    private static int sSequence;

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
