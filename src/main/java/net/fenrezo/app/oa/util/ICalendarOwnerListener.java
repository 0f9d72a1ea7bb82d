/*
 * Lets a calendar view ask its owner about allowed dates, the current month and user selection.
 */
package net.fenrezo.app.oa.util;

import com.haibin.calendarview.Calendar;

public interface ICalendarOwnerListener {

    boolean isDateInRange(int year, int month, int day);

    boolean sameWithCurrentMonth(int month);

    boolean isUserSelect(Calendar calendar);

}
