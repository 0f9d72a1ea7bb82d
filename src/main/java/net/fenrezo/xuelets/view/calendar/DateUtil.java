/*
 * Static date and time helpers built on java.util.Calendar in the device's default time zone and
 * locale. Methods that return or take a plain month use 1-12, except getWeekSunday, whose month
 * argument starts at 0. Week numbering follows Calendar.DAY_OF_WEEK (Sunday is 1), except
 * getWeekDayFromDate, which shifts to Sunday = 0 to match the weekName array. Each "current"
 * getter reads a fresh Calendar.getInstance. CustomDate relies on these methods for its defaults,
 * month lengths and end-of-day timestamps.
 */
package net.fenrezo.xuelets.view.calendar;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Indexed with Sunday at 0, the same numbering getWeekDayFromDate returns.
     */
    public static String[] weekName = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 取得今天是本月的第几天
     */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 根据 年、月 获取该月第一天的日期
     */
    @SuppressLint("SimpleDateFormat") public static Date getDateFromString(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Zero-pads single-digit months, e.g. year Y and month 3 give "Y-03-01"; a parse failure
        // returns null.
        String dateString = year + "-" + (month > 9 ? month : ("0" + month))
                + "-01";
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * 显示几月几号
     */
    public static String getDateName(Calendar calendar) {
        if (calendar != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            return simpleDateFormat.format(calendar.getTime());
        } else {
            return null;
        }
    }

    /**
     * 时
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 分
     */
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 月（从1~12）
     */
    public static int getMonth() {
        // Calendar months start at 0, so 1 is added.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取月份天数
     */
    public static int getMonthDays(int year, int month) {
        // The same one-step wrap as the CustomDate constructor, so month 13 counts as January of
        // the next year.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        // Built per call so the leap-year patch to February never carries over to another call.
        int[] monthOfDays = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
        boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        if (leapYear) {
            monthOfDays[1] = 29;
        }
        // 月份从 1 开始，数组下标从 0 开始
        int index = month - 1;
        int dayOfMonth;
        // Falls back to 0 days if the index lookup throws.
        try {
            dayOfMonth = monthOfDays[index];
        } catch (Exception e) {
            e.getStackTrace();
            dayOfMonth = 0;
        }
        return dayOfMonth;
    }

    /**
     * 获取下一个星期天的日期
     */
    public static CustomDate getNextSunday() {
        Calendar calendar_sunday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 8 - weekday days are added: Monday
        // adds 6, Saturday adds 1, and Sunday adds 7, giving the following Sunday rather than
        // today.
        calendar_sunday.add(Calendar.DATE, 7 - DateUtil.getWeekDay() + 1);
        return new CustomDate(calendar_sunday.get(Calendar.YEAR),
                calendar_sunday.get(Calendar.MONTH) + 1,
                calendar_sunday.get(Calendar.DATE));
    }

    public static long getTheEndTimeInMilliseconds(CustomDate customDate) {
        Calendar pickEndDateCalendar = Calendar.getInstance();
        // Calendar months start at 0; 23:59:59 is the last whole second of the day, and the
        // milliseconds field keeps the value taken from the current time.
        pickEndDateCalendar.set(customDate.getYear(),
                customDate.getMonth() - 1,
                customDate.getDay(),
                23,
                59,
                59);
        return pickEndDateCalendar.getTimeInMillis();
    }

    /**
     * 显示时间
     */
    public static String getTimeDisPlay(Calendar calendar) {
        if (calendar != null) {
            // 24-hour clock, e.g. "14:05".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return simpleDateFormat.format(calendar.getTime());
        } else {
            return null;
        }
    }

    /**
     * 取得本周的第几天
     */
    public static int getWeekDay() {
        // Sunday is 1 and Saturday is 7, per Calendar.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取指定年、月第一天是星期几（0 表示周日）
     */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromString(year, month));
        // Shifts DAY_OF_WEEK down by one so Sunday becomes 0 and Saturday 6.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return week_index;
    }

    /**
     * 显示星期几
     */
    public static String getWeekDayName(Calendar calendar) {
        if (calendar != null) {
            String weekNameString = "";
            // Calendar constants map to Chinese weekday names; an unmatched value leaves the empty
            // string.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    weekNameString = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekNameString = "周二";
                    break;

                case Calendar.WEDNESDAY:
                    weekNameString = "周三";
                    break;

                case Calendar.THURSDAY:
                    weekNameString = "周四";
                    break;

                case Calendar.FRIDAY:
                    weekNameString = "周五";
                    break;

                case Calendar.SATURDAY:
                    weekNameString = "周六";
                    break;

                case Calendar.SUNDAY:
                    weekNameString = "周日";
                    break;
            }
            return weekNameString;
        } else {
            return null;
        }
    }

    /**
     * 取得指定日期过 diff 天后的日期
     *
     * @param month 从 0 开始的月份
     * @return int[] 年、月（从1~12）、日
     */
    public static int[] getWeekSunday(int year, int month, int day, int diff) {
        // The fields are set one by one on a Calendar that still holds the current time, and add
        // rolls into later months and years. For example, month 0, day 30 and diff 5 give {year,
        // 2, 4}.
        int[] days = new int[3];
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month);
        cld.set(Calendar.DATE, day);
        cld.add(Calendar.DATE, diff);
        days[0] = cld.get(Calendar.YEAR);
        days[1] = cld.get(Calendar.MONTH) + 1;
        days[2] = cld.get(Calendar.DATE);
        return days;
    }

    /**
     * 取得当前年
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 判断是否是当前月
     *
     * @return true 表示当前月  false 表示非当前月
     */
    public static boolean isCurrentMonth(CustomDate date) {
        // The year and month must both match the current ones.
        boolean b = false;
        if (date.year == DateUtil.getYear()
                && date.month == DateUtil.getMonth()) {
            b = true;
        }
        return b;
    }

    /**
     * 判断是否是当前年
     *
     * @return true 表示当前年  false 表示非当前年
     */
    public static boolean isCurrentYear(CustomDate date) {
        boolean b = false;
        if (date.year == DateUtil.getYear()) {
            b = true;
        }
        return b;
    }

    /**
     * 判断时间是否为同一天
     */
    public static boolean isSameDay(String time1, String time2) {
        // Both inputs are epoch milliseconds as text, compared by calendar day in the default time
        // zone; non-numeric or null input prints the exception and returns false.
        try {
            Long milliseconds1 = Long.parseLong(time1);
            Long milliseconds2 = Long.parseLong(time2);
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar1.setTimeInMillis(milliseconds1);
            calendar2.setTimeInMillis(milliseconds2);
            return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
                && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是今天
     *
     * @return true 表示当天  false 表示非当天
     */
    public static boolean isToday(CustomDate date) {
        boolean b = false;
        if (date.year == DateUtil.getYear()
                && date.month == DateUtil.getMonth()
                && date.day == DateUtil.getCurrentMonthDay()) {
            b = true;
        }
        return b;
    }

    /**
     * Logs, for each offset from -24 to 23 months, the first and last day and a round trip of the
     * end day through toString and parseFromString, then logs the month and weekday display names
     * for the current time.
     */
    public static void main() {
        CustomDate test = new CustomDate();
        for (int i = -24; i < 24; i++) {
            CustomDate endDay = test.NextNMonthEndDay(i);
            String endDayString = endDay.toString();
            Log.e("test", "start day " + test.NextNMonthFirstDay(i) + " end day " + test.NextNMonthEndDay(i));
            Log.e("test", "test day " + endDayString + " parse day " + CustomDate.parseFromString(endDayString));
        }

        Calendar c = DateUtil.parseFrom(System.currentTimeMillis() + "");
        if (c != null) {
            Log.e("test", "getDisplayNames Month" + c.getDisplayNames(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            Log.e("test", "getDisplayNames Week" + c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            Log.e("test", "getDisplayNames Week long" + c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
            c.clear(Calendar.HOUR_OF_DAY);
            c.set(Calendar.HOUR, 3);
        }
    }

    /**
     * Calendar at the given epoch milliseconds, or null when the text is not a number.
     */
    public static Calendar parseFrom(String time) {
        try {
            Long milliseconds = Long.parseLong(time);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(milliseconds);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Input is a millisecond count as text. For example, "3725000" gives 3725 seconds, which is
     * h=1, m=2, s=5 and prints "1:02:05"; "65000" prints "01:05". Unparseable input, including
     * values beyond int range, returns the initial "0:00".
     */
    public static String parseUsageTimeFromString(String useTime) {
        String displayTime = "0" + ":" + "00";
        try {
            int t = Integer.parseInt(useTime) / 1000;
            int s = t % 60;
            int m = (t / 60) % 60;
            int h = t / (60 * 60);
            if (h > 0) {
                displayTime = String.format("%d:%02d:%02d", h, m, s);
            } else {
                displayTime = String.format("%02d:%02d", m, s);
            }
        } catch (Exception e) {
        }
        return displayTime;
    }
}
