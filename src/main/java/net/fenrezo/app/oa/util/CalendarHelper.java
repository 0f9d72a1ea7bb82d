/*
 * Holds the date state behind a calendar screen: a current year, month and day that follow the
 * user's selection, and today's date captured by initYearMonthDay. Months are 1-based throughout,
 * matching the calendar view's Calendar objects. Comparisons pack a date into an int, and
 * selection and marks are matched through the view Calendar's toString form. initYearMonthDay must
 * run before any today-based method, because the today fields start at zero.
 */
package net.fenrezo.app.oa.util;

import com.haibin.calendarview.CalendarView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class CalendarHelper {

    /**
     * mCurrentMonth starts at -1 until a date is set, and the other fields start at 0.
     */
    private int mCurrentYear, mCurrentMonth = -1, mCurrentDay;
    private int mTodayYear, mTodayMonth, mTodayDay;
    private String mSelectCalendar;

    private com.haibin.calendarview.Calendar createSchemeCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public boolean calendarEqual(com.haibin.calendarview.Calendar calendar) {
        //选中true
        return CommonUtil.equalsIgnoreCase(calendar.toString(), mSelectCalendar);
    }

    public String generateYYYYMMdd() {
        // Builds a zero-padded date string: month 3 and day 7 give 0307 after the four-digit year.
        return String.format("%04d%02d%02d", mCurrentYear, mCurrentMonth, mCurrentDay);
    }

    public int getCurrentDay() {
        return mCurrentDay;
    }

    public int getCurrentMonth() {
        return mCurrentMonth;
    }

    public int getCurrentYear() {
        return mCurrentYear;
    }

    public String getCurrentYearAndMonth() {
        return String.format("%d年%d月", mCurrentYear, mCurrentMonth);
    }

    public void initYearMonthDay() {
        Calendar mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the view's months.
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mTodayYear = mCurrentYear;
        mTodayMonth = mCurrentMonth;
        mTodayDay = mCurrentDay;
    }

    public boolean isDayExceed(com.haibin.calendarview.Calendar calendar) {
        // Day-level check against today, in which any later date counts as exceeding.
        int target = generateDateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        int today = generateDateTime(mTodayYear, mTodayMonth, mTodayDay);
        //超过true
        return target > today;
    }

    public boolean isSameYearAndMonth(int year, int month) {
        return mCurrentYear == year && mCurrentMonth == month;
    }

    public boolean isToday() {
        if (mCurrentYear != mTodayYear) {
            return false;
        }
        if (mCurrentMonth != mTodayMonth) {
            return false;
        }
        return mCurrentDay == mTodayDay;
    }

    /**
     * Marks use the current year and month, so set those before rendering. Each day becomes a
     * scheme keyed by its toString form.
     */
    public void renderMarkDays(CalendarView calendarView, List<Integer> markDays) {
        if (CommonUtil.isEmpty(markDays)) {
            return;
        }
        HashMap<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>(markDays.size());
        for (Integer day : markDays) {
            com.haibin.calendarview.Calendar calendar = createSchemeCalendar(mCurrentYear, mCurrentMonth, day);
            schemes.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(schemes);
    }

    public void resetToToday() {
        mCurrentYear = mTodayYear;
        mCurrentMonth = mTodayMonth;
        mCurrentDay = mTodayDay;
    }

    public void setCurrentDay(int currentDay) {
        mCurrentDay = currentDay;
    }

    public void setCurrentMonth(int currentMonth) {
        mCurrentMonth = currentMonth;
    }

    public void setCurrentYear(int currentYear) {
        mCurrentYear = currentYear;
    }

    public void setSelectCalendar(com.haibin.calendarview.Calendar calendar) {
        // The string form is kept for calendarEqual, while the fields drive formatting and marks.
        mSelectCalendar = calendar.toString();
        mCurrentYear = calendar.getYear();
        mCurrentMonth = calendar.getMonth();
        mCurrentDay = calendar.getDay();
    }

    public boolean isDayExceed(int year, int month) {
        // Month-level check: both sides use day 1, so no day in the current month counts as past
        // today.
        int target = generateDateTime(year, month, 1);
        int today = generateDateTime(mTodayYear, mTodayMonth, 1);
        return target > today;
    }

    private int generateDateTime(int year, int month, int day) {
        // Example: month 3 and day 7 add 307 to year*10000. Since month*100+day stays under 10000,
        // a larger int always means a later date.
        return year * 10000 + month * 100 + day;
    }


}
