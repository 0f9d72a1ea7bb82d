/*
 * Works out which months and days a year-month-day wheel may offer, given inclusive start and end
 * bounds and the year and month the wheels currently show. Callers set the bounds, then call
 * setCurrentYear and setCurrentMonth, then query the limits; the current fields start at zero.
 * Months are numbered 1 to 12.
 */
package net.fenrezo.android.ui.widget.pickerview.utils;

import java.util.Arrays;
import java.util.List;

public class WheelViewTimeHelper {
    public static final List<Integer> MONTH_BIG = Arrays.asList(1, 3, 5, 7, 8, 10, 12);
    public static final List<Integer> MONTH_SMALL = Arrays.asList(4, 6, 9, 11);
    public static final int DEFAULT_START_YEAR = 1990;
    public static final int DEFAULT_START_MONTH = 1;
    public static final int DEFAULT_START_DAY = 1;
    public static final int DEFAULT_END_YEAR = 2100;
    public static final int DEFAULT_END_MONTH = 12;
    /**
     * -1 means there is no day bound, so the end month runs to its last day.
     */
    public static final int DEFAULT_END_DAY = -1;
    private static final int MONTH_START_JANUARY = 1;
    private static final int MONTH_END_DECEMBER = 12;

    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private int startMonth = DEFAULT_START_MONTH;
    private int endMonth = DEFAULT_END_MONTH;
    private int startDay = DEFAULT_START_DAY;
    private int endDay = DEFAULT_END_DAY;

    private int currentYear;
    private int currentMonth;

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getCurYearEndMonth() {
        // Every year before endYear offers months up to December; endYear itself stops at
        // endMonth.
        return currentYear < endYear ? MONTH_END_DECEMBER : endMonth;
    }

    public int getCurYearStartMonth() {
        return currentYear > startYear ? MONTH_START_JANUARY : startMonth;
    }

    private int generateEndDay(int year, int month) {
        if (MONTH_BIG.contains(month)) {
            return 31;
        } else if (MONTH_SMALL.contains(month)) {
            return 30;
        } else {
            // Any month not listed, February included, gets the Gregorian leap rule: 2000 and 2024
            // give 29, and 1900 gives 28.
            return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
        }

    }

    public int generateEndDay() {
        return generateEndDay(currentYear, currentMonth);
    }

    public int getCurMonthStartDay() {
        // startDay applies only when both the year and the month are at or below the start bound;
        // otherwise the month starts on day 1.
        return (currentYear <= startYear && currentMonth <= startMonth) ? startDay : 1;
    }

    public int getCurMonthEndDay() {
        // With endYear 2100, endMonth 12 and endDay 15, current year 2100 with month 12 gives 15,
        // while month 11 gives its full 30 days.
        return (currentYear < endYear || currentMonth < endMonth || endDay == -1) ?
                generateEndDay() : endDay;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }
}
