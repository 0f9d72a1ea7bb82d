/*
 * Holds per-student summaries for a piece of work, plus headcounts for submitted, unsubmitted,
 * subjective and objective answers, all inside one overview object.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_V3GetWorkStudentSummary extends RE_Result {

    public WorkStuListOverview workStuListOverview;

    public static class WorkStuListOverview {
        public List<M_Student> stuSummaryList;
        /**
         * 完成人数
         */
        public int subNum;

        /**
         * 未完成人数
         */
        public int unSubNum;

        /**
         * 主观题作答人数
         */
        public int sbjNum;
        /**
         * 客观题作答人数
         */
        public int objNum;
    }
}
