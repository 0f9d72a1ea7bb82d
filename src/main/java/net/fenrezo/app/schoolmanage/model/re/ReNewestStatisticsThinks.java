/*
 * Response extending RE_Result with a private wrapper of five statistics, each with a getter and
 * setter: four int counts (commentCount, incrementCount, totalCount, writePlanTeacherCount) and
 * the float writePlanTeacherAvg. The nested WrapperBean duplicates the one in ReNewestStatistics
 * field for field, yet the two are distinct types, so code that handles both must treat each one
 * separately.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReNewestStatisticsThinks extends RE_Result{

    /**
     * wrapper : {"commentCount":4028,"incrementCount":15,"totalCount":3,"writePlanTeacherAvg":1,"writePlanTeacherCount":1}
     */

    private WrapperBean wrapper;

    /**
     * Yields null while no wrapper has been set.
     */
    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        private int commentCount;
        private int incrementCount;
        private int totalCount;
        /**
         * Only this field is a float, so a fractional average such as 2.5 is kept rather than
         * truncated.
         */
        private float writePlanTeacherAvg;
        private int writePlanTeacherCount;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getIncrementCount() {
            return incrementCount;
        }

        public void setIncrementCount(int incrementCount) {
            this.incrementCount = incrementCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public float getWritePlanTeacherAvg() {
            return writePlanTeacherAvg;
        }

        public void setWritePlanTeacherAvg(float writePlanTeacherAvg) {
            this.writePlanTeacherAvg = writePlanTeacherAvg;
        }

        public int getWritePlanTeacherCount() {
            return writePlanTeacherCount;
        }

        public void setWritePlanTeacherCount(int writePlanTeacherCount) {
            this.writePlanTeacherCount = writePlanTeacherCount;
        }
    }
}
