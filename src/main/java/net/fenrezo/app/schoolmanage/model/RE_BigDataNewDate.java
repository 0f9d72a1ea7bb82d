/*
 * Wraps a server result that holds the day, week, month and term dates as text, each paired with a
 * millisecond value parsed by its setter.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_BigDataNewDate extends RE_Result {

    /**
     * day : 2017-10-21
     * week : 2017-10-21
     * month : 2017-10-21
     * term : 2017-10-21
     */

    public WrapperBean wrapper;

    public static class WrapperBean {

        private static final String DATE_FORMAT = "yyyy-MM-dd";

        public String day;
        public String week;
        public String month;
        public String term;

        public long dayLong;
        public long monthLong;
        public long termLong;
        public long weekLong;

        /**
         * Every long starts at the current time, so a date whose setter is never called reads as
         * now.
         */
        public WrapperBean() {
            long now = System.currentTimeMillis();
            dayLong = now;
            monthLong = now;
            termLong = now;
            weekLong = now;
        }

        /**
         * Each setter stores the text and parses it with the "yyyy-MM-dd" pattern. Assigning the
         * public string field directly skips the parse and leaves its long unchanged.
         */
        public void setDay(String day) {
            this.day = day;
            dayLong = DateTimeUtil.dateStrToLong(day, DATE_FORMAT);
        }

        public void setWeek(String week) {
            this.week = week;
            weekLong = DateTimeUtil.dateStrToLong(week, DATE_FORMAT);
        }

        public void setMonth(String month) {
            this.month = month;
            monthLong = DateTimeUtil.dateStrToLong(month, DATE_FORMAT);
        }

        public void setTerm(String term) {
            this.term = term;
            termLong = DateTimeUtil.dateStrToLong(term, DATE_FORMAT);
        }
    }
}
