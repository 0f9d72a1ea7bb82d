/*
 * Static calendar helpers built on java.util.Calendar in the device's default time zone: reading
 * parts of the current time, counting days in a month, finding a month's first day and its
 * weekday, naming and formatting dates, comparing epoch-millisecond strings and formatting a
 * duration. Months passed in and returned are 1-based, so each method converts to and from
 * Calendar's 0-based MONTH field itself. No state is kept, and each read of the current time
 * builds a fresh Calendar. Parse failures are caught and become null, false, 0 or a default string
 * instead of being thrown.
 */
package net.fenrezo.xuelets.ui.widget.custom.calendar;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.xuelets.view.calendar.CustomDate;

public class DateUtil {
    /**
     * Sunday comes first, so Calendar.DAY_OF_WEEK minus one indexes it, which is the same 0..6
     * scale that getWeekDayFromDate returns.
     */
    public static String[] weekName = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // 获取当前日期是本月几号
    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getDateFromString(int year, int month) {
        // The month is zero-padded, so month 3 becomes "03" and month 11 stays "11"; the day is
        // always 01, so the parsed result is local midnight on the first of that month.
        String dateString = year + "-" + ((month > 9) ? month : ("0" + month)) + "-01";
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // A parse failure is only printed, so the caller gets null and must handle it.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    public static String getDateName(Calendar cal) {
        String dataName = null;
        if (cal != null) {
            dataName = new SimpleDateFormat("MM-dd").format(cal.getTime());
        }
        return dataName;
    }

    public static int getHour() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.MINUTE);
    }

    // 获取系统时间 的月份
    public static int getMonth() {
        Calendar a = Calendar.getInstance();
        return (a.get(Calendar.MONTH) + 1);
    }

    // 获取月的 天数
    public static int getMonthDays(int year, int month) {
        // Only one step out of range is wrapped: month 13 becomes January of the next year and
        // month 0 becomes December of the previous year, while months further out stay out of
        // range.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;

        // A year is a leap year if it divides by 4 but not by 100, or if it divides by 400, so a
        // century year not divisible by 400 keeps 28 days.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            arr[1] = 29; // 闰年2月29天
        }

        // An index outside 0..11, for example from month 14 or -1, throws here and is caught, so
        // the method returns 0 days.
        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }

        return days;
    }

    public static CustomDate getNextSunday() {
        Calendar calendar = Calendar.getInstance();
        // Adds 8 minus today's DAY_OF_WEEK: Wednesday (4) adds 4 to reach Sunday and Saturday (7)
        // adds 1, while Sunday (1) adds 7, so the result is the following Sunday and not today.
        calendar.add(Calendar.DATE,
                7 - DateUtil.getWeekDay() + 1);
        return new CustomDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static long getTheEndTimeInMilliseconds(CustomDate date) {
        Calendar calendar = Calendar.getInstance();
        // The month goes back to 0-based here, and fields not set, such as milliseconds, keep the
        // current instant's values from getInstance.
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay(),
                23, 59, 59);
        return calendar.getTimeInMillis();
    }

    public static String getTimeDisPlay(Calendar cal) {
        String timeDisPlay = null;
        if (cal != null) {
            timeDisPlay = new SimpleDateFormat("HH:mm").format(cal.getTime());
        }
        return timeDisPlay;
    }

    // 获取当前日期 是周几
    public static int getWeekDay() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekDayFromDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromString(year, month));
        // 周日00 周一01 ；-1
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 to 7, so after subtracting one weekDay is already 0..6 and the
        // clamp only guards lower values.
        return weekDay < 0 ? 0 : weekDay;
    }

    public static String getWeekDayName(Calendar cal) {
        if (cal == null) {
            return null;
        }
        String weekDayName = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekDayName = "周一";
                break;
            case Calendar.TUESDAY:
                weekDayName = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDayName = "周三";
                break;
            case Calendar.THURSDAY:
                weekDayName = "周四";
                break;
            case Calendar.FRIDAY:
                weekDayName = "周五";
                break;
            case Calendar.SATURDAY:
                weekDayName = "周六";
                break;
            case Calendar.SUNDAY:
                weekDayName = "周日";
                break;
            default:
                break;
        }
        return weekDayName;
    }

    // 获取周日
    public static int[] getWeekSunday(int year, int month, int day, int day_of_week) {

        int[] time = new int[3];

        Calendar cal = Calendar.getInstance();
        cal.set(cal.YEAR, year);
        cal.set(cal.MONDAY, month);
        cal.set(cal.DATE, day);
        // 索引
        cal.add(Calendar.DATE, day_of_week);
        time[0] = cal.get(Calendar.YEAR);
        time[1] = cal.get(Calendar.MONTH) + 1; // java月份从0开始，实际月份从1开始
        time[2] = cal.get(Calendar.DAY_OF_MONTH);
        return time;

    }

    // 获取系统时间 的年份
    public static int getYear() {
        Calendar a = Calendar.getInstance();
        return a.get(Calendar.YEAR);
    }

    // 判断该月是不是当前月
    public static boolean isCurrentMonth(CustomDate date) {
        return date.year == DateUtil.getYear()
                && date.month == DateUtil.getMonth();
    }

    // 判断是不是当前年
    public static boolean isCurrentYear(CustomDate date) {
        return date.year == DateUtil.getYear();
    }

    /*
     * 判断两个时间是否在同一天
     *
     */
    public static boolean isSameDay(String one, String two) {
        try {
            // Both strings must hold epoch milliseconds; a non-numeric or null string throws, is
            // printed, and the method returns false.
            Long lOne = Long.parseLong(one);
            Long lTwo = Long.parseLong(two);
            Calendar calOne = Calendar.getInstance();
            Calendar calTwo = Calendar.getInstance();
            calOne.setTimeInMillis(lOne);
            calTwo.setTimeInMillis(lTwo);
            // The fields are read in the default time zone, so two instants count as the same day
            // when their local year, month and day all match.
            return calOne.get(Calendar.YEAR) == calTwo.get(Calendar.YEAR)
                    && calOne.get(Calendar.MONTH) == calTwo.get(Calendar.MONTH)
                    && calOne.get(Calendar.DAY_OF_MONTH) == calTwo.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断是不是当前应该显示的日期（包括年月日）
    public static boolean isToday(CustomDate date) {
        return date.year == DateUtil.getYear() && date.month == DateUtil.getMonth() && date.day == DateUtil.getCurrentMonthDay();
    }

    public static void main() {
        // test1
        CustomDate date = new CustomDate();
        // A debug routine that logs the first and last day for month offsets from 24 back to 23
        // ahead, and whether each last day's toString survives CustomDate.parseFromString.
        for (int i = -24; i < 24; i++) {
            String day = date.NextNMonthEndDay(i).toString();

            Log.e("test", "start day " + date.NextNMonthFirstDay(i) + " end day " + date.NextNMonthEndDay(i));
            Log.e("test", "test day " + day + " parse day " + CustomDate.parseFromString(day));
        }


        // test2
        String s = System.currentTimeMillis() + "";
        Calendar calendar = parseFrom(s);
        if (calendar != null) {
            Locale aDefault = Locale.getDefault();
            Log.e("test", "getDisplayNames Month" + calendar.getDisplayNames(Calendar.MONTH, Calendar.SHORT, aDefault));
            Log.e("test", "getDisplayNames Week" + calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, aDefault));
            Log.e("test", "getDisplayNames Week long" + calendar.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, aDefault));
            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR, 3);
        }
    }


    public static Calendar parseFrom(String timeMills) {
        Calendar calendar = null;
        try {
            // The Calendar is created only after parsing succeeds, so non-numeric input returns
            // null.
            Long mTimeCreateT = Long.parseLong(timeMills);

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mTimeCreateT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calendar;
    }

    public static String parseUsageTimeFromString(String sTimeCost) {
        String usageDetail = "0:00";
        try {
            // The input is whole milliseconds in an int; anything non-numeric or beyond int range
            // throws and leaves the default "0:00".
            int ms = Integer.parseInt(sTimeCost);
            ms = ms / 1000;
            // The sub-second remainder is dropped: 3725000 ms is 3725 s, which gives hour 1,
            // minute 2, second 5 and "1:02:05", while 65000 ms has no hour and gives "01:05".
            int second = ms % 60;
            int minute = (ms / 60) % 60;
            int hour = ms / 3600;

            if (hour > 0) {
                usageDetail = String.format("%d:%02d:%02d", hour, minute, second);
            } else {
                usageDetail = String.format("%02d:%02d", minute, second);
            }
        } catch (Exception e) {
        }
        return usageDetail;
    }

}
