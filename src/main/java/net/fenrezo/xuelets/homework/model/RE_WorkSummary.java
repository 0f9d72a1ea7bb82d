/*
 * Holds a single challenge result for one student: identity, challenge time, score, the message
 * tied to it, and right, wrong and total counts.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WorkSummary extends RE_Result {

    /**
     * wrapper : {"studentId":"","challengeTime":1523860507000,"studentIcon":"","className":"","useTime":"32:28","score":"50","studentName":"","scoreContext":"还宜再接再厉","wrongNum":"2","rightNum":"2","totalNum":"4"}
     */

    public WorkSummary wrapper;

    /**
     * challengeTime is the only numeric field, a long. score and the counts are numeric text and
     * useTime is preformatted text, so parse before any arithmetic; in the sample, rightNum "2"
     * plus wrongNum "2" match totalNum "4".
     */
    public static class WorkSummary {
        /**
         * studentId :
         * challengeTime : 1523860507000
         * studentIcon :
         * className :
         * useTime : 32:28
         * score : 50
         * studentName :
         * scoreContext : 还宜再接再厉
         * wrongNum : 2
         * rightNum : 2
         * totalNum : 4
         */

        public String studentId;
        public long challengeTime;
        public String studentIcon;
        public String className;
        public String useTime;
        public String score;
        public String studentName;
        public String scoreContext;
        public String wrongNum;
        public String rightNum;
        public String totalNum;
    }
}
