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

    public static String longToDateStr(String time, String pattern) { return longToDateStr(ConvertUtil.toLong(time), pattern); }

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

    public static String friendlyTime2(long time) { return friendlyDate2(time); }

    public static String friendlyTimeVariant2(long time) { return friendlyDate2(time); }

    public static String friendlyTimeVariant2(String time) { return friendlyDate2(ConvertUtil.toLong(time)); }

    public static String friendlyTime2(Date date) { return friendlyDate2(date.getTime()); }

    /** friendlyTime2 of a time sent as a string of milliseconds. */
    public static String friendlyTime2(String time) { return friendlyDate2(ConvertUtil.toLong(time)); }

    /** Within the hour "刚刚" or "N分钟前", within the day "N小时前", else as friendlyDate2. */
    public static String friendlyTime1(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes >= 0 && minutes < 24 * 60) {
            return minutes == 0 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
        }
        return friendlyDate2(time);
    }

    public static String friendlyTime1(String time) { return friendlyTime1(ConvertUtil.toLong(time)); }

    /** Seconds of a duration the server writes as "1小时2分57秒", "2分57秒", "57秒" or "02:57". */
    public static int smartFormatClockForSeconds(String clock) {
        if (clock == null) {
            return 0;
        }
        int seconds = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*(小时|时|分钟|分|秒|:|$)").matcher(clock.trim());
        while (m.find()) {
            String unit = m.group(2);
            int value = Integer.parseInt(m.group(1));
            seconds = unit.startsWith("小") || unit.equals("时") ? seconds + value * 3600
                    : unit.startsWith("分") ? seconds + value * 60 : unit.equals(":") ? (seconds + value) * 60 : seconds + value;
        }
        return seconds;
    }

    /** The day only: "今天", "昨天", "MM-dd" this year, else "yyyy-MM-dd". */
    public static String friendlyDate3(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return "今天";
        }
        if (isSameDay(time, now - 24L * 3600 * 1000)) {
            return "昨天";
        }
        return longToDateStr(time, isSameYear(time, now) ? "MM-dd" : "yyyy-MM-dd");
    }

    /** Both times fall in the same week, weeks starting on Monday. */
    public static boolean isSameWeek(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        c1.setFirstDayOfWeek(Calendar.MONDAY);
        c2.setFirstDayOfWeek(Calendar.MONDAY);
        c1.setTimeInMillis(time1);
        c2.setTimeInMillis(time2);
        return getFirstDayOfWeek(time1).getTime() == getFirstDayOfWeek(time2).getTime();
    }

    /** Like friendlyTime2, but within the hour "刚刚" or "N分钟前". */
    public static String friendlyTime3(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes >= 0 && minutes < 60) {
            return minutes == 0 ? "刚刚" : minutes + "分钟前";
        }
        return friendlyDate2(time);
    }

    public static String friendlyTime3(String time) { return friendlyTime3(ConvertUtil.toLong(time)); }

    public static String friendlyDate(long time) { return friendlyDate2(time); }

    /** A name for a new file that sorts by creation time: "yyyyMMddHHmmssSSS" plus a counter. */
    public static synchronized String generateSequenceNo() {
        return longToDateStr(System.currentTimeMillis(), "yyyyMMddHHmmssSSS") + String.format(Locale.US, "%02d", sSequence++ % 100);
    }

    private static int sSequence;

    public static final String[] MONTH_IN_CHINA = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] WEEK_IN_CHINA = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final long DAY = 24L * 3600 * 1000;

    public static String toYYYYMMdd(long time) { return longToDateStr(time, "yyyy-MM-dd"); }
    public static String toYYYYMMddDot(long time) { return longToDateStr(time, "yyyy.MM.dd"); }
    public static String toYYYYMMddHHmm(long time) { return longToDateStr(time, "yyyy-MM-dd HH:mm"); }
    public static String toMMddHHmm(long time) { return longToDateStr(time, "MM-dd HH:mm"); }
    public static String toHourMinsTime(long time) { return longToDateStr(time, "HH:mm"); }
    public static String formatTimeMinute(long time) { return longToDateStr(time, "HH:mm"); }
    public static String toHHmmss(long time) { return longToDateStr(time, "HH:mm:ss"); }
    public static String formatCurDay(long time) { return longToDateStr(time, "HH:mm:ss"); }
    public static String chineseYearMonthDay(long time) { return longToDateStr(time, "yyyy年MM月dd日"); }
    public static String chineseYearMonthDayHHMM(long time) { return longToDateStr(time, "yyyy年MM月dd日 HH:mm"); }
    public static String chineseYearMonthDayTime(long time) { return chineseYearMonthDayHHMM(time); }
    public static String toChineseYYYYMM(long time) { return longToDateStr(time, "yyyy年MM月"); }
    public static String toChineseMMdd(long time) { return longToDateStr(time, "MM月dd日"); }

    /** "yyyy年MM月dd日 上午" or "... 下午". */
    public static String toChineseYYYYMMddAMPM(long time) {
        return chineseYearMonthDay(time) + (calendar(time).get(Calendar.AM_PM) == Calendar.AM ? " 上午" : " 下午");
    }

    public static String getWeekByMillis(long time) { return WEEK_IN_CHINA[calendar(time).get(Calendar.DAY_OF_WEEK) - 1]; }
    public static String formatDateWithWeek(long time) { return toYYYYMMdd(time) + " " + getWeekByMillis(time); }
    public static String formatDateChineseWithWeek(long time) { return chineseYearMonthDay(time) + " " + getWeekByMillis(time); }

    public static String dateToString(Date date, String pattern) { return new SimpleDateFormat(pattern, Locale.getDefault()).format(date); }

    /** The time of a date text in the given pattern; 0 if it does not parse. */
    public static long dateStrToLong(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSameMonth(long time1, long time2) { return isSameYear(time1, time2) && calendar(time1).get(Calendar.MONTH) == calendar(time2).get(Calendar.MONTH); }
    public static boolean isSameYear(long time1, long time2) { return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR); }

    /** Calendar years by which date1 is later than date2. */
    public static int yearDiff(Date date1, Date date2) { return calendar(date1.getTime()).get(Calendar.YEAR) - calendar(date2.getTime()).get(Calendar.YEAR); }

    /** Whole calendar months from time1 to time2. */
    public static int monthDiff(long time1, long time2) {
        Calendar c1 = calendar(time1), c2 = calendar(time2);
        return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
    }

    /** Calendar days from time1 to time2 (negative when time2 is the earlier day). */
    public static int daysDiff(long time1, long time2) {
        return (int) Math.round((startOfDay(time2) - startOfDay(time1)) / (double) DAY);
    }

    public static int daysDiff(Date date1, Date date2) { return daysDiff(date1.getTime(), date2.getTime()); }

    /** Calendar days from today to date (negative for a past day). */
    public static int daysFromToday(Date date) { return daysDiff(System.currentTimeMillis(), date.getTime()); }

    /** The last millisecond of the day of time. */
    public static long fillTotalDay(long time) { return startOfDay(time) + DAY - 1; }

    public static Date getFirstDayOfWeek(long time) {
        Calendar c = calendar(startOfDay(time));
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c.getTime();
    }

    public static Date getLastDayOfWeek(long time) { return new Date(getFirstDayOfWeek(time).getTime() + 6 * DAY); }

    public static Date getFirstDayOfMonth(long time) {
        Calendar c = calendar(startOfDay(time));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getFirstDayOfMonth(Date date) { return getFirstDayOfMonth(date.getTime()); }

    public static Date getLastDayOfMonth(long time) {
        Calendar c = calendar(startOfDay(time));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static Date getLastDayOfMonth(Date date) { return getLastDayOfMonth(date.getTime()); }

    public static Date getTimeAfterSomeDay(int days) { return new Date(System.currentTimeMillis() + days * DAY); }

    public static Date getTimeAfterSomeMinutes(Date date, int minutes) { return new Date(date.getTime() + minutes * 60000L); }

    public static Date getTimeAfterSomeHours(Date date, int hours) { return new Date(date.getTime() + hours * 3600000L); }

    /** The next full or half hour from now. */
    public static Date getTimeNextHalfHour() {
        long halfHour = 30 * 60000L;
        Calendar c = Calendar.getInstance();
        long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        long now = c.getTimeInMillis() + offset;
        return new Date((now / halfHour + 1) * halfHour - offset);
    }

    /** Whether the "HH:mm" target lies between start and end, ends included when inclusive. */
    public static boolean isBetweenTwoTimeHHMM(String start, String end, String target, boolean inclusive) {
        int c1 = target.compareTo(start), c2 = target.compareTo(end);
        return inclusive ? c1 >= 0 && c2 <= 0 : c1 > 0 && c2 < 0;
    }

    public static int getYear() { return Calendar.getInstance().get(Calendar.YEAR); }

    public static int getYear(Date date) { return calendar(date.getTime()).get(Calendar.YEAR); }

    /** The current month, 1 to 12. */
    public static int getMonth() { return Calendar.getInstance().get(Calendar.MONTH) + 1; }

    public static int getCurrentMonthDay() { return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }

    /** Days of a month (1 to 12) of a year. */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the 1st of a month (1 to 12): 0 is Sunday, 6 Saturday. */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** "yyyy-MM" of the month that lies months after (or before, if negative) the calendar's. */
    public static String getAfterMonth(int months, Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.MONTH, months);
        return dateToString(c.getTime(), "yyyy-MM");
    }

    public static String toYYYYMMddHHmmss(long time) { return longToDateStr(time, "yyyy-MM-dd HH:mm:ss"); }

    public static String toYYYYMM(long time) { return longToDateStr(time, "yyyy-MM"); }

    /** The last day (28 to 31) of a month (1 to 12) of a year. */
    public static int getMonthLastDay(int year, int month) { return getMonthDays(year, month); }

    public static Date getFirstDayOfYear(Date date) {
        Calendar c = calendar(startOfDay(date.getTime()));
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTime();
    }

    /** Whole weeks (Monday to Sunday) from the week of time1 to the week of time2. */
    public static int weeksDiff(long time1, long time2) {
        return (int) Math.round((getFirstDayOfWeek(time2).getTime() - getFirstDayOfWeek(time1).getTime()) / (7.0 * DAY));
    }

    /** "start - end" of a week, both in the pattern. */
    public static String getWeekString(long start, long end) { return getWeekString(start, end, "MM月dd日"); }
    public static String getWeekString(long start, long end, String pattern) { return longToDateStr(start, pattern) + " - " + longToDateStr(end, pattern); }

    /** "MM-dd HH:mm" within this year, else "yyyy-MM-dd HH:mm". */
    public static String toMMddHHmmOrYYYYMMddHHmm(long time) { return isSameYear(time, System.currentTimeMillis()) ? toMMddHHmm(time) : toYYYYMMddHHmm(time); }
    public static String toMMddHHmmOrYYYYMMddHHmmDot(long time) { return longToDateStr(time, isSameYear(time, System.currentTimeMillis()) ? "MM.dd HH:mm" : "yyyy.MM.dd HH:mm"); }

    /** A message's time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String messageTimeFormat(long time) {
        int days = daysDiff(time, System.currentTimeMillis());
        if (days == 0) {
            return toHourMinsTime(time);
        } else if (days == 1) {
            return "昨天 " + toHourMinsTime(time);
        }
        return toMMddHHmmOrYYYYMMddHHmm(time);
    }

    /** messageTimeFormat of a time sent as a string of milliseconds. */
    public static String messageTimeFormat(String time) { return messageTimeFormat(ConvertUtil.toLong(time)); }

    private static long startOfDay(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
