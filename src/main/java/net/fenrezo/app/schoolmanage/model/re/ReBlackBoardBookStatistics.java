/*
 * Holds blackboard statistics behind getters and setters: an average, a new-entry count, a total
 * and a writer count. All are read as given, and nothing is derived here.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReBlackBoardBookStatistics extends RE_Result {
    /**
     * Private, so callers reach it only through getWrapper and setWrapper; it is null until set.
     */
    private ReBlackBoardBookStatistics.WrapperBean wrapper;

    public ReBlackBoardBookStatistics.WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(ReBlackBoardBookStatistics.WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The numeric fields are primitives and read 0 when never set.
     */
    public static class WrapperBean {


        /**
         * blackBoardTeacherAvg : 11.4
         * incrementCount : 27
         * total : 10
         * writeTeacherCount : 10
         */

        private float blackBoardTeacherAvg;  //平均板书量
        private int incrementCount; //新增板书
        private int total;          //板书总数
        private int writeTeacherCount; //板书人数

        /**
         * Returned as stored. In the sample the average is 11.4, while total 10 over 10 writers
         * gives 1, so it cannot be recomputed from the other fields.
         */
        public float getBlackBoardTeacherAvg() {
            return blackBoardTeacherAvg;
        }

        public int getIncrementCount() {
            return incrementCount;
        }

        public int getTotal() {
            return total;
        }

        public int getWriteTeacherCount() {
            return writeTeacherCount;
        }

        public void setBlackBoardTeacherAvg(float blackBoardTeacherAvg) {
            this.blackBoardTeacherAvg = blackBoardTeacherAvg;
        }

        public void setIncrementCount(int incrementCount) {
            this.incrementCount = incrementCount;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setWriteTeacherCount(int writeTeacherCount) {
            this.writeTeacherCount = writeTeacherCount;
        }
    }
}
