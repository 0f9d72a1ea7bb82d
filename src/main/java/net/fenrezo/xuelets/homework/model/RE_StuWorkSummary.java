/*
 * Pairs class-wide statistics with the same statistics for one student, plus a submission flag,
 * all inside one RE_Result response.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StuWorkSummary extends RE_Result {

    /**
     * classStatistics : {"bestRate":"0","bestScoreContext":"","bestScore":"0","maxTimes":"0","maxQueNum":"0"}
     * stuStatistics : {"bestRate":"0","bestScoreContext":"","bestScore":"0","myUseTimes":0,"maxTimes":"0","maxQueNum":"0"}
     * subStatus : false
     */

    public ClassStatisticsBean classStatistics;
    public StuStatisticsBean stuStatistics;
    /**
     * The sample value is false but the field is a String, so test it as text, not as a boolean.
     */
    public String subStatus;

    public static class ClassStatisticsBean {
        /**
         * bestRate : 0
         * bestScoreContext :
         * bestScore : 0
         * maxTimes : 0
         * maxQueNum : 0
         */

        public String bestRate;
        public String bestScoreContext;
        public String bestScore;
        public String maxTimes;
        public String maxQueNum;
    }

    /**
     * Mirrors the class bean with one extra counter; myUseTimes is the only int here, so it reads
     * 0 when unset, while every other figure is text and stays null.
     */
    public static class StuStatisticsBean {
        /**
         * bestRate : 0
         * bestScoreContext :
         * bestScore : 0
         * myUseTimes : 0
         * maxTimes : 0
         * maxQueNum : 0
         */

        public String bestRate;
        public String bestScoreContext;
        public String bestScore;
        public int myUseTimes;
        public String maxTimes;
        public String maxQueNum;
    }
}
