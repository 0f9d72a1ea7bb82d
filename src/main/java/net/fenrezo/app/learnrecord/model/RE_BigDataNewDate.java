/*
 * Response holding the current day, week, month and term boundaries as "yyyy-MM-dd" strings, each
 * paired with a millisecond value. The constructor seeds every millisecond field with the current
 * time. Each setter stores its string and, when the string is non-empty, replaces the matching
 * millisecond field with the parsed date. A boundary that is never set, or set to empty, therefore
 * keeps the construction time instead of becoming zero.
 */
package net.fenrezo.app.learnrecord.model;

import android.text.TextUtils;

import java.io.Serializable;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_BigDataNewDate extends RE_Result {


    public WrapperBean wrapper;

    /**
     * Serializable, so a wrapper can be passed around whole, as bindData in the index view does.
     */
    public static class WrapperBean implements Serializable {

        /**
         * Assigning a string field directly, without its setter, leaves the matching long
         * unchanged, so the two can drift apart.
         */
        public long dayLong;
        public long weekLong;
        public long monthLong;
        public long termLong;

        public String day;
        public String month;
        public String term;
        public String week;

        private static final String DATE_FORMAT = "yyyy-MM-dd";

        public WrapperBean() {
            // Reads the clock once so that all four values start equal.
            long curTimeMillis = System.currentTimeMillis();
            dayLong = curTimeMillis;
            monthLong = curTimeMillis;
            termLong = curTimeMillis;
            weekLong = curTimeMillis;
        }

        /**
         * Calling setDay("") or setDay(null) stores that value but keeps the previous dayLong; the
         * other three setters work the same way.
         */
        public void setDay(String day) {
            this.day = day;
            if (TextUtils.isEmpty(day)) {
                return;
            }
            // The parse uses DATE_FORMAT, so a string in any other pattern gives whatever
            // DateTimeUtil.dateStrToLong returns for it.
            dayLong = DateTimeUtil.dateStrToLong(day, DATE_FORMAT);
        }

        public void setMonth(String month) {
            this.month = month;
            if (TextUtils.isEmpty(month)) {
                return;
            }
            monthLong = DateTimeUtil.dateStrToLong(month, DATE_FORMAT);
        }

        public void setTerm(String term) {
            this.term = term;
            if (TextUtils.isEmpty(term)) {
                return;
            }
            termLong = DateTimeUtil.dateStrToLong(term, DATE_FORMAT);
        }

        public void setWeek(String week) {
            this.week = week;
            if (TextUtils.isEmpty(week)) {
                return;
            }
            weekLong = DateTimeUtil.dateStrToLong(week, DATE_FORMAT);
        }
    }
}
