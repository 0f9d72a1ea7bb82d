/*
 * Response extending RE_Result whose private wrapper holds five statistics behind getters and
 * setters: commentCount, incrementCount, totalCount and writePlanTeacherCount as int, and
 * writePlanTeacherAvg as float. Its wrapper has the same shape as the one in
 * ReNewestStatisticsThinks but is a separate nested type, so a value of one cannot be assigned to
 * the other without copying each field.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReNewestStatistics extends RE_Result {

    /**
     * wrapper : {"commentCount":4028,"incrementCount":15,"totalCount":3,"writePlanTeacherAvg":1,"writePlanTeacherCount":1}
     */

    private WrapperBean wrapper;

    /**
     * Returns null until a wrapper has been set.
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
         * A float, unlike the other four fields, so the average can hold a fraction such as 1.5.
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
