/*
 * Carries class-wide summary figures (best, lowest and average results, plus the messages tied to
 * the best and lowest scores) inside one wrapper object on top of the RE_Result base.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkTeaOverView extends RE_Result {

    public WrapperBean wrapper;

    /**
     * Every figure here is a String, even the numeric ones shown as 0 in the sample, so callers
     * must parse before comparing or doing arithmetic.
     */
    public static class WrapperBean {
        /**
         * classBestRate : 0
         * classBestScore : 0
         * classAverageAnswerTimes : 0
         * classAverageChallengeTimes : 0
         * classBestScoreContext :
         * classLowestScore : 0
         * classLowestScoreContext :
         * classBestScoreFinishTime : 0
         * classMostAnswerTimes : 0
         * classMostChallengeTimes : 0
         */

        public String classBestRate;
        public String classBestScore;
        public String classAverageAnswerTimes;
        public String classAverageChallengeTimes;
        public String classBestScoreContext;
        public String classLowestScore;
        public String classLowestScoreContext;
        public String classBestScoreFinishTime;
        public String classMostAnswerTimes;
        public String classMostChallengeTimes;
    }
}
