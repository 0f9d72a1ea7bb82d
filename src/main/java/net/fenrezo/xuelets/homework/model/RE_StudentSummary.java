/*
 * Holds one student's best-result summary: identity, best score, the message tied to it, the time
 * it was reached and the attempt and item counts.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentSummary extends RE_Result {

    /**
     * wrapper : {"className":"","studentIcon":"","studentId":"","bestTime":"2018-04-19 10:55:31","times":"8","bestScoreContext":"我是真的牛啊","studentName":"","bestScore":70,"totalNum":"15"}
     */

    public StudentSummary wrapper;

    /**
     * bestScore is the only int; times and totalNum are numeric text, and bestTime keeps the
     * date-time as a formatted string rather than a parsed value.
     */
    public static class StudentSummary {
        /**
         * className :
         * studentIcon :
         * studentId :
         * bestTime : 2018-04-19 10:55:31
         * times : 8
         * bestScoreContext : 我是真的牛啊
         * studentName :
         * bestScore : 70
         * totalNum : 15
         */
        public String className;
        public String studentIcon;
        public String studentId;
        public String bestTime;
        public String times;
        public String bestScoreContext;
        public String studentName;
        public int bestScore;
        public String totalNum;
    }
}
