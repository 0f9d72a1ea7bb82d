/*
 * Adds a list of work days to the RE_Result reply. Each entry is a CalendarInfosEntity holding one
 * date.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The days between two dates that have work.
 */
public class RE_GetWorkCalendar extends RE_Result {
    private List<CalendarInfosEntity> calendarInfos;

    public List<CalendarInfosEntity> getCalendarInfos() {
        return calendarInfos;
    }

    public void setCalendarInfos(List<CalendarInfosEntity> calendarInfos) {
        this.calendarInfos = calendarInfos;
    }

    /**
     * A day with work, as "yyyy-MM-dd".
     */
    public static class CalendarInfosEntity implements Serializable {
        /**
         * date is text, not a Date, so parse it with a "yyyy-MM-dd" pattern before doing date
         * arithmetic. As text, dates in this fixed-width format still sort in calendar order.
         */
        private String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
