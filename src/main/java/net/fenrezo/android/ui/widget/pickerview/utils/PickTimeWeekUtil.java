/*
 * Splits a millisecond range into Monday-to-Sunday weeks as PickTimeDTO entries. The first week is
 * widened back to its Monday, and the last is clipped to midnight of the end day.
 */
package net.fenrezo.android.ui.widget.pickerview.utils;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;

public class PickTimeWeekUtil {
    public static final String FORMAT_STR_MMDD_CN = "MM月dd日";
    public static final String FORMAT_STR_YYYYMMDD_DOT = "yyyy.MM.dd";

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static ArrayList<PickTimeDTO> parseNatureWeek(long startDate
            , long endDate) {
        return parseNatureWeek(startDate, endDate, FORMAT_STR_YYYYMMDD_DOT);
    }

    public static ArrayList<PickTimeDTO> parseNatureWeek(long startDate
            , long endDate, String format) {
        // A reversed range yields an empty list.
        if (startDate > endDate) {
            return new ArrayList<>();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endDate);
        clearTime(calendar);
        long endMs = calendar.getTimeInMillis();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置每周的开始
        calendar.setMinimalDaysInFirstWeek(7);// 设置每周最小的天数
        calendar.clear();
        calendar.setTimeInMillis(startDate);
        // DAY_OF_WEEK minus MONDAY gives the days since Monday: Wednesday is 4-2=2, while Sunday
        // is 1-2=-1, which wraps to 6 and steps back six days.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        if (weekday != 0) {
            if (weekday < 0) {
                weekday = 7 + weekday;
            }
            calendar.add(Calendar.DATE, -weekday);//周一
        }
        clearTime(calendar);
        calendar.set(Calendar.MINUTE, 1);//相差一分钟常量
        calendar.set(Calendar.SECOND, 1);
        ArrayList<PickTimeDTO> list = new ArrayList<>();
        for (; ; ) {
            startDate = calendar.getTimeInMillis();
            // Six days after Monday 00:01:01 lands on Sunday 00:01:01; only the final week is cut
            // down to endMs.
            calendar.add(Calendar.DATE, 6);
            long weekEnd = calendar.getTimeInMillis();
            weekEnd = Math.min(weekEnd, endMs);
            list.add(new PickTimeDTO(startDate, weekEnd, format));
            clearTime(calendar);
            // Stops once the week's Sunday midnight reaches endMs. Take a Wednesday start and a
            // Friday end nine days later: the first Sunday midnight is earlier than endMs, so a
            // second week runs, and it is clipped to that Friday's midnight.
            if (calendar.getTimeInMillis() >= endMs) {
                break;
            }
            calendar.clear();
            calendar.setTimeInMillis(weekEnd);
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }
}
