/*
 * Holds a calendar day as plain year, 1-based month and day fields, plus a week field that callers
 * set themselves. It converts to and from Date, Calendar and yyyy-MM-dd text, shifts by months,
 * and orders dates by year, then month, then day; equals, hashCode and compareTo ignore week.
 * repairMonth folds month overflow into the year in the three-argument and Date constructors and
 * in addMonth and downMonth, while the setters, upYear and downYear change fields with no checks.
 */
package net.fenrezo.app.oa.view.calendar;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CustomDate implements Serializable, Comparable<CustomDate> {

    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    /**
     * Set by no constructor here; CalendarCard stores the grid column in it on a tap, and the copy
     * constructor does not carry it over.
     */
    public int week;

    public CustomDate() {
        this.year = DateTimeUtil.getYear();
        this.month = DateTimeUtil.getMonth();
        this.day = DateTimeUtil.getCurrentMonthDay();
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        repairMonth();
    }

    public CustomDate(@NonNull CustomDate date) {
        this.year = date.year;
        this.month = date.month;
        this.day = date.day;
    }

    public CustomDate(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar's MONTH is 0-based, so adding one gives 1 to 12 and repairMonth leaves it
        // unchanged.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        repairMonth();
    }

    public static CustomDate modifyDayForObject(CustomDate cusDate, int day) {
        // Keeps year and month and takes the new day as given, with no check against the month's
        // length.
        return new CustomDate(cusDate.year, cusDate.month, day);
    }

    public static CustomDate parseFromString(String dateString) {
        // Returns null for empty text, or after printing the stack trace when the text does not
        // parse as yyyy-MM-dd.
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(dateString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void repairMonth() {
        // Carries only one year: 13 becomes 1 of the next year and 0 becomes 12 of the previous
        // year; values further out, such as 14 or -1, still land on 1 or 12 with that single
        // carry.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
    }

    /**
     * Shifts by the parameter month, which may be negative, and returns the last day of the
     * resulting month from DateTimeUtil.getMonthDays. Java's / and % truncate toward zero, so the
     * remainder keeps the parameter's sign. Example: from month 1 with -13, yearOffset is -1 and
     * newMonth is 0, so one more year is borrowed and the result is month 12 two years back.
     */
    public CustomDate NextNMonthEndDay(int month) {
        int yearStart = this.year;
        int yearOffset = month / 12;
        int newMonth = this.month + month % 12;

        int year;
        if (newMonth <= 0) {
            yearOffset--;
            year = yearStart + yearOffset;
            newMonth += 12;
        } else if (newMonth > 12) {
            yearOffset++;
            year = yearStart + yearOffset;
            newMonth -= 12;
        } else {
            year = yearStart + yearOffset;
        }
        return new CustomDate(year, newMonth, DateTimeUtil.getMonthDays(year, newMonth));
    }

    ///获取N个月后开始日期 即1号啥的
    public CustomDate NextNMonthFirstDay(int month) {
        // Same month arithmetic as NextNMonthEndDay but returns day 1. Example: from month 11 with
        // 3, newMonth is 14, so the year rises by one and the month becomes 2.
        int yearStart = this.year;
        int yearOffset = month / 12;
        int newMonth = this.month + month % 12;

        int year;
        if (newMonth <= 0) {
            year = yearStart + (yearOffset - 1);
            newMonth += 12;
        } else if (newMonth > 12) {
            year = yearStart + (yearOffset + 1);
            newMonth -= 12;
        } else {
            year = yearStart + yearOffset;
        }
        return new CustomDate(year, newMonth, 1);
    }

    public CustomDate addMonth() {
        // Mutates this object and returns it, so every holder of the same reference sees the
        // change; the day is kept as is.
        this.month++;
        this.repairMonth();
        return this;
    }

    public CustomDate downMonth() {
        month--;
        repairMonth();
        return this;
    }

    public CustomDate downYear() {
        // Changes only the year; month and day are kept without checks.
        year--;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomDate)) {
            return false;
        }

        CustomDate date = (CustomDate) o;

        if (this.getYear() != date.getYear()) {
            return false;
        }

        if (this.getMonth() != date.getMonth()) {
            return false;
        }

        return this.getDay() == date.getDay();

    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getMonthAbsoluteDiff(CustomDate endCustomDate) {
        // Counts both end months. Example: month 11 to month 2 of the next year is 12 + 2 - 11 =
        // 3, so the result is 4.
        return Math.abs((endCustomDate.year - year) * 12 + endCustomDate.month - month) + 1; //加上当前月
    }

    public long getTheEndTimeInMilliseconds() {
        // 23:59:59 of this day in the default time zone, as epoch milliseconds.
        return getTheEndTimeInMilliseconds(this);
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal dates hash equally.
        int result = getYear();
        result = 31 * result + getMonth();
        result = 31 * result + getDay();
        return result;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        // clear first so the result is local midnight of this day with no time carried over from
        // now.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    @Override
    public String toString() {
        // The deprecated Date constructor takes years since 1900 and a 0-based month, hence both
        // adjustments.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(year - 1900, month - 1, day));
    }

    public CustomDate upYear() {
        year++;
        return this;
    }

    private static long getTheEndTimeInMilliseconds(CustomDate customDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(customDate.getYear(), customDate.getMonth() - 1, customDate.getDay(), 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    @Override
    public int compareTo(CustomDate another) {
        // Returns only -1, 0 or 1, and 0 exactly when equals is true, since both look at the same
        // three fields.
        if (year > another.year) {
            return 1;
        } else if (year < another.year) {
            return -1;
        }
        if (month > another.month) {
            return 1;
        } else if (month < another.month) {
            return -1;
        }
        if (this.day > another.day) {
            return 1;
        } else if (this.day < another.day) {
            return -1;
        }
        return 0;
    }
}
