/*
 * Holds a calendar date as plain year, month and day fields, with months counted from 1, plus a
 * week field that equality, hashing and ordering ignore. It converts to and from yyyy-MM-dd text,
 * steps whole months forward or back to a month's first or last day, counts months between two
 * dates, and gives the last second of its day in milliseconds. The three-argument constructor
 * folds a month just outside 1 to 12 into the neighbouring year, which the month arithmetic and
 * CalendarCard's grid rely on.
 */
package net.fenrezo.app.growup.view.calendar;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;

/**
 * 日期类
 */
public class CustomDate implements Serializable,Comparable<CustomDate> {
    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    public int week;

    public CustomDate() {
        // Today's date from DateTimeUtil; week stays 0.
        this.year = DateTimeUtil.getYear();
        this.month = DateTimeUtil.getMonth();
        this.day = DateTimeUtil.getCurrentMonthDay();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when year, month and day match; week is not compared, consistent with hashCode and
        // compareTo.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomDate)) {
            return false;
        }
        CustomDate otherDate = (CustomDate) obj;
        return getYear() == otherDate.getYear()
                && getMonth() == otherDate.getMonth()
                && getDay() == otherDate.getDay();
    }

    public static CustomDate parseFromString(String dateStr) {
        // Returns null for null or empty text, or for text the pattern cannot parse.
        // SimpleDateFormat is lenient by default, so a day such as 32 rolls into the next month.
        // Calendar months start at 0, hence the plus 1.
        CustomDate date = null;
        if (!TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date searchDate = formatter.parse(dateStr);
                Calendar c = Calendar.getInstance();
                c.setTime(searchDate);

                int searchYear = c.get(Calendar.YEAR);
                int searchMonth = c.get(Calendar.MONTH) + 1;
                int searchDay = c.get(Calendar.DAY_OF_MONTH);

                date = new CustomDate(searchYear, searchMonth, searchDay);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public long getTheEndTimeInMilliseconds() {
        return getTheEndTimeInMilliseconds(this);
    }

    private static long getTheEndTimeInMilliseconds(CustomDate date) {
        // 23:59:59 of the day in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(date.getYear(), date.getMonth() - 1, date.getDay(), 23, 59, 59);
        return c.getTimeInMillis();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals: year 5, month 3, day 2 gives (5 * 31 + 3) * 31 + 2 =
        // 4900.
        int result = getYear();
        result = 31 * result + getMonth();
        result = 31 * result + getDay();
        return result;
    }

    /**
     * 获取n个月后的月末日期
     */
    public CustomDate NextNMonthEndDay(int n) {
        // Splits n into whole years and leftover months. Java's % keeps the sign of n, so a
        // negative n gives negative leftover months, and the first branch borrows a year for them.
        // From month 2, n = -14 gives -1 year and -2 months, so month 0: the year moves back 2 and
        // the month becomes 12. From month 11, n = 3 gives month 14: one year forward and month 2.
        // The day is that month's length from DateTimeUtil.
        int newYear = year;
        int newMonth = month;

        int nChangedYear = n / 12;
        int nChangedMonth = n % 12;
        newMonth += nChangedMonth;

        if (newMonth <= 0) {
            // 月份小于等于0，向前借一年
            nChangedYear--;
            newYear += nChangedYear;
            newMonth += 12;
        } else if (newMonth > 12) {
            // 月份大于12，向后进一年
            nChangedYear++;
            newYear += nChangedYear;
            newMonth -= 12;
        } else {
            // 月份未溢出
            newYear += nChangedYear;
        }
        return new CustomDate(newYear, newMonth, DateTimeUtil.getMonthDays(newYear, newMonth));
    }

    /**
     * 获取n个月后的月初日期
     */
    public CustomDate NextNMonthFirstDay(int n) {
        // Same month arithmetic as NextNMonthEndDay, but the day is always 1.
        int newYear = year;
        int newMonth = month;

        int nChangedYear = n / 12;
        int nChangedMonth = n % 12;
        newMonth += nChangedMonth;

        if (newMonth <= 0) {
            // 月份小于等于0，向前借一年
            nChangedYear--;
            newYear += nChangedYear;
            newMonth += 12;
        } else if (newMonth > 12) {
            // 月份大于12，向后进一年
            nChangedYear++;
            newYear += nChangedYear;
            newMonth -= 12;
        } else {
            // 月份未溢出
            newYear += nChangedYear;
        }
        return new CustomDate(newYear, newMonth, 1);
    }

    public CustomDate(int y, int m, int d) {
        // A month above 12 becomes January of y + 1 and one below 1 becomes December of y - 1,
        // whatever the amount, so 13 and 14 both give January; the day is stored unchecked.
        int newYear = y;
        int newMouth = m;

        // 月份溢出矫正，大于12记为下一年1月，小于1记为上一年12月
        if (m > 12) {
            newMouth = 1;
            newYear = y + 1;
        } else if (m < 1) {
            newMouth = 12;
            newYear = y - 1;
        }
        year = newYear;
        month = newMouth;
        day = d;
    }

    // 静态方法，得到修改日期后的日期对象
    public static CustomDate modifyDayForObject(CustomDate date, int day) {
        // A new object with the same year and month as date and the given day; the day is not
        // checked against the month's length.
        CustomDate modifiedDate = new CustomDate(date.year, date.month, day);
        return modifiedDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getMonthAbsoluteDiff(CustomDate toDate) {
        // Counts months inclusively in either direction: the same month gives 1, and month 3 to
        // month 5 of one year gives 3.
        return Math.abs((toDate.year - this.year) * 12 + toDate.month - this.month) + 1;
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // This Date constructor takes years since 1900 and months from 0, and it is lenient, so an
        // out-of-range day rolls over before formatting.
        Date date = new Date(this.year - 1900, this.month - 1, this.day);
        return format.format(date);
    }

    @Override
    public int compareTo(CustomDate another) {
        // Orders by year, then month, then day; week is ignored, so the result is 0 exactly when
        // equals is true.
        if (this.year > another.year) {
            return 1;
        } else if (this.year < another.year) {
            return -1;
        }
        if (this.month > another.month) {
            return 1;
        } else if (this.month < another.month) {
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
