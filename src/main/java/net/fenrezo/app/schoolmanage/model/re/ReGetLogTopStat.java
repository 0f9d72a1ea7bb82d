/*
 * Holds summary counts behind getters and setters: totals, comments, new additions, teacher count
 * and a per-teacher average.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetLogTopStat extends RE_Result {
    /**
     * Private and reached only through getWrapper and setWrapper, so it is null until set.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {


        /**
         * totalAmt : 10
         * commentAmt : 6
         * newAddAmt : 52
         * teacherAvgAmt : 5.2
         * teacherAmt : 10
         */

        private int totalAmt;
        private int commentAmt;
        private int newAddAmt;
        /**
         * In the sample, 5.2 equals newAddAmt 52 over teacherAmt 10, but nothing here computes it.
         * A caller that changes either count has to set this value too.
         */
        private float teacherAvgAmt;
        private int teacherAmt;

        public int getCommentAmt() {
            return commentAmt;
        }

        public int getNewAddAmt() {
            return newAddAmt;
        }

        public int getTeacherAmt() {
            return teacherAmt;
        }

        public float getTeacherAvgAmt() {
            return teacherAvgAmt;
        }

        /**
         * The sample has newAddAmt 52 above totalAmt 10, so no ordering between the two can be
         * assumed.
         */
        public int getTotalAmt() {
            return totalAmt;
        }

        public void setCommentAmt(int commentAmt) {
            this.commentAmt = commentAmt;
        }

        public void setNewAddAmt(int newAddAmt) {
            this.newAddAmt = newAddAmt;
        }

        public void setTeacherAmt(int teacherAmt) {
            this.teacherAmt = teacherAmt;
        }

        public void setTeacherAvgAmt(float teacherAvgAmt) {
            this.teacherAvgAmt = teacherAvgAmt;
        }

        public void setTotalAmt(int totalAmt) {
            this.totalAmt = totalAmt;
        }
    }
}
