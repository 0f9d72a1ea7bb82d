/*
 * Holds a calendar day as year, month (1-12) and day, with a free week field that comparisons
 * ignore. Comparison, equality and hashing all use only year, month and day, so the three agree.
 * Conversions go through java.util Calendar and Date, whose months start at 0, hence the ±1
 * adjustments. The month-shifting helpers compute a target year and month, then build the result
 * through the wrapping constructor. Most conversion and current-date work is delegated to
 * DateUtil.
 */
package net.fenrezo.xuelets.view.calendar;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义日期类，实现Serializable
 *
 */
public class CustomDate implements Serializable, Comparable<CustomDate> {
    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    public int week;

    /**
     * Today's year, month and day from DateUtil; week stays 0.
     */
    public CustomDate() {
        this.year = DateUtil.getYear();
        this.month = DateUtil.getMonth();
        this.day = DateUtil.getCurrentMonthDay();
    }

    /**
     * Month is wrapped by at most one year: any month above 12 becomes January of the next year,
     * and any below 1 becomes December of the previous year; day is stored unchecked.
     */
    public CustomDate(int year, int month, int day) {
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Keeps year and month from date and replaces only the day, without validating the day against
     * the month's length.
     */
    public static CustomDate modifyDayForObject(CustomDate date, int day) {
        CustomDate modifyDate = new CustomDate(date.year, date.month, day);
        return modifyDate;
    }

    /**
     * Expects "yyyy-MM-dd"; Calendar months start at 0, hence +1. Returns null for empty text or a
     * string the format cannot parse.
     */
    public static CustomDate parseFromString(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDayDate = format.parse(date);
                Calendar startDay = Calendar.getInstance();
                startDay.setTime(startDayDate);
                return new CustomDate(startDay.get(Calendar.YEAR), startDay.get(Calendar.MONTH) + 1, startDay.get(Calendar.DATE));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The old Date constructor takes the year minus 1900 and a month starting at 0;
        // single-digit month and day are zero-padded by the pattern, e.g. month 3 day 5 prints as
        // "-03-05".
        Date d = new Date(this.year - 1900, this.month - 1, this.day);
        return format.format(d);
    }

    /**
     * Java's % keeps the sign, so negative offsets work too. For example, month 11 and months 3
     * give 14, which becomes month 2 of the next year; month 2 and months -3 give -1, which
     * becomes month 11 of the previous year. months 14 from month 5 gives month 7 one year on. The
     * day is that month's length from DateUtil.getMonthDays.
     */
    public CustomDate NextNMonthEndDay(int months) {
        int toMonth = months % 12 + month;
        int addYears = months / 12;
        int toYear = year;
        if (toMonth <= 0) {
            toMonth += 12;
            addYears--;
            toYear += addYears;
        } else if (toMonth > 12) {
            toMonth -= 12;
            addYears++;
            toYear += addYears;
        } else {
            toYear += addYears;
        }
        return new CustomDate(toYear, toMonth, DateUtil.getMonthDays(toYear, toMonth));
    }

    /**
     * Same year and month arithmetic as NextNMonthEndDay, but the day is always 1.
     */
    public CustomDate NextNMonthFirstDay(int months) {
        int toMonth = months % 12 + month;
        int addYears = months / 12;
        int toYear = year;
        if (toMonth <= 0) {
            toMonth += 12;
            addYears--;
            toYear += addYears;
        } else if (toMonth > 12) {
            toMonth -= 12;
            addYears++;
            toYear += addYears;
        } else {
            toYear += addYears;
        }
        return new CustomDate(toYear, toMonth, 1);
    }

    @Override
    public int compareTo(CustomDate anotherDate) {
        if (this.year > anotherDate.year) {
            return 1;
        } else if (this.year < anotherDate.year) {
            return -1;
        }
        if (this.month > anotherDate.month) {
            return 1;
        } else if (this.month < anotherDate.month) {
            return -1;
        }
        if (this.day > anotherDate.day) {
            return 1;
        } else if (this.day < anotherDate.day) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CustomDate) {
            CustomDate another = (CustomDate) o;
            if (this.getYear() == another.getYear()
                    && this.getMonth() == another.getMonth()
                    && this.getDay() == another.getDay()) {
                return true;
            }
        }
        return false;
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

    /**
     * Counts months inclusively in either direction: the same month gives 1, and January to March
     * of one year gives 3.
     */
    public int getMonthAbsoluteDiff(CustomDate anotherDate){
        return Math.abs((anotherDate.year - this.year) * 12 + anotherDate.month - this.month) + 1;
    }


    /**
     * Last second of this day, in milliseconds, from DateUtil.
     */
    public long getTheEndTimeInMilliseconds(){
        return DateUtil.getTheEndTimeInMilliseconds(this);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, with 31 as multiplier.
        return ((this.getYear() * 31 + this.getMonth()) * 31 + this.getDay());
    }
}
