/*
 * One row of a year calendar list: either a title row flagged by isTitle, or a month with its day
 * data.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.app.oa.view.xCalendar.MonthDataEntity;

public class CheckOnYearCalendarEntity {
    public int year;
    public int month;

    public boolean isTitle;
    public List<MonthDataEntity> calendarList;

    public CheckOnYearCalendarEntity() {

    }

    /**
     * Leaves isTitle false, so rows built through this constructor are month rows.
     */
    public CheckOnYearCalendarEntity(int year, int month, List<MonthDataEntity> calendarList) {
        this.year = year;
        this.month = month;
        this.calendarList = calendarList;
    }
}
