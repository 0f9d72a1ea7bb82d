package net.fenrezo.commons.tools;

import net.fenrezo.android.common.tools.DateTimeUtil;

/**
 * Date and time texts of the older screens. Times are milliseconds, given as numbers or as strings
 * of digits.
 */
public class DatetimeUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    public static String transferLongToDate(String pattern, long time) {
        return DateTimeUtil.longToDateStr(time, pattern);
    }

    public static String transferLongToDate(String pattern, String time) {
        return DateTimeUtil.longToDateStr(time, pattern);
    }

    public static long transferDateToLong(String pattern, String date) {
        return DateTimeUtil.dateStrToLong(date, pattern);
    }

    /** A time string of milliseconds as "yyyy-MM-dd HH:mm". */
    public static String transLong2String(String time) {
        return DateTimeUtil.longToDateStr(time, DATE_TIME);
    }

    /**
     * A "yyyy-MM-dd HH:mm" text with 今天 / 昨天 / 前天 in place of the date for the last three days;
     * any other day, or a text of another form, is returned as it is.
     */
    public static String transferDateTimeForDSB(String dateTime) {
        return relativeDay(dateTime, 2);
    }

    /** As transferDateTimeForDSB, for today and yesterday only. */
    public static String transferDateTimeForSB(String dateTime) {
        return relativeDay(dateTime, 1);
    }

    private static String relativeDay(String dateTime, int maxDays) {
        if (dateTime == null || dateTime.length() != DATE_TIME.length()) {
            return dateTime;
        }
        long time = DateTimeUtil.dateStrToLong(dateTime, DATE_TIME);
        if (time <= 0) {
            return dateTime;
        }
        int days = DateTimeUtil.daysDiff(time, System.currentTimeMillis());
        if (days < 0 || days > maxDays) {
            return dateTime;
        }
        return new String[]{"今天", "昨天", "前天"}[days] + dateTime.substring(10);
    }

    /** Milliseconds as "mm:ss". */
    public static String formatMillionSecondsForClock(long million) {
        return DateTimeUtil.formatMillionForClock(million);
    }

    /** Milliseconds of play as "mm:ss". */
    public static String timeFormat(long million) {
        return DateTimeUtil.formatMillionForClock(million);
    }

    /** Milliseconds as "N分N秒" (seconds only under a minute). */
    public static String chineseMinuteAndSecond(long million) {
        long seconds = million / 1000;
        return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }

    public static String friendlyTime(String time) {
        return DateTimeUtil.friendlyTime2(time);
    }

    /** Calendar days from start to end. */
    public static long getDay(long start, long end) {
        return DateTimeUtil.daysDiff(start, end);
    }
}
