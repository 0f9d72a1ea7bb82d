/*
 * Models a ranking response with two parts: chart data held as an M_ChartInfo and list data held
 * in the nested ListInfosBean, which carries class entries and student rank entries. The nested
 * ChartInfosBean and its SyncClassScoreDtosBean rows describe averages, counts and per-score rows,
 * all as strings. Every object is filled through setters and read through getters with no
 * defaults, so each getter returns null until set, and lists are stored by reference.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Extends RE_Result and implements Serializable, so default Java serialization writes chartInfos
 * and listInfos along with the inherited state, and each object they reference must itself be
 * serializable for that to succeed.
 */
public class M_TeacherStudentRanking extends RE_Result implements Serializable {
    /**
     * The chart half of the response, typed as M_ChartInfo rather than the nested ChartInfosBean.
     */
    private M_ChartInfo chartInfos;
    /**
     * The list half of the response, holding class entries and student rank entries.
     */
    private ListInfosBean listInfos;

    public M_ChartInfo getChartInfos() {
        return chartInfos;
    }

    public ListInfosBean getListInfos() {
        return listInfos;
    }

    public void setChartInfos(M_ChartInfo chartInfos) {
        this.chartInfos = chartInfos;
    }

    public void setListInfos(ListInfosBean listInfos) {
        this.listInfos = listInfos;
    }

    /**
     * Averages and counts are kept as text exactly as set, so callers must parse them before doing
     * arithmetic; an empty or non-numeric string is stored unchanged.
     */
    public static class ChartInfosBean {
        private String averagePrcNum;
        private String averageRightRate;
        private String averageSpendTime;
        private String notDoneStudentNum;
        private String prcNum;
        private String prcStuentNum;
        /**
         * Per-score rows; the list is stored by reference, so later changes to the caller's list
         * show up here.
         */
        private List<SyncClassScoreDtosBean> syncClassScoreDtos;

        public String getAveragePrcNum() {
            return averagePrcNum;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public String getAverageSpendTime() {
            return averageSpendTime;
        }

        public String getNotDoneStudentNum() {
            return notDoneStudentNum;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public String getPrcStuentNum() {
            return prcStuentNum;
        }

        public List<SyncClassScoreDtosBean> getSyncClassScoreDtos() {
            return syncClassScoreDtos;
        }

        public void setAveragePrcNum(String averagePrcNum) {
            this.averagePrcNum = averagePrcNum;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public void setAverageSpendTime(String averageSpendTime) {
            this.averageSpendTime = averageSpendTime;
        }

        public void setNotDoneStudentNum(String notDoneStudentNum) {
            this.notDoneStudentNum = notDoneStudentNum;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public void setPrcStuentNum(String prcStuentNum) {
            this.prcStuentNum = prcStuentNum;
        }

        public void setSyncClassScoreDtos(List<SyncClassScoreDtosBean> syncClassScoreDtos) {
            this.syncClassScoreDtos = syncClassScoreDtos;
        }

        /**
         * One row of num, rate and score, all strings with no format enforced.
         */
        public static class SyncClassScoreDtosBean {
            private String num;
            private String rate;
            private String score;

            public String getNum() {
                return num;
            }

            public String getRate() {
                return rate;
            }

            public String getScore() {
                return score;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }

    /**
     * Implements Serializable, so the M_ClassInfo and M_StuRankInfo elements must be serializable
     * for this object to serialize; both lists are null until their setters run.
     */
    public static class ListInfosBean implements Serializable {
        private List<M_ClassInfo> classInfos;
        private List<M_StuRankInfo> stuRankInfos;

        public List<M_ClassInfo> getClassInfos() {
            return classInfos;
        }

        public List<M_StuRankInfo> getStuRankInfos() {
            return stuRankInfos;
        }

        public void setClassInfos(List<M_ClassInfo> classInfos) {
            this.classInfos = classInfos;
        }

        public void setStuRankInfos(List<M_StuRankInfo> stuRankInfos) {
            this.stuRankInfos = stuRankInfos;
        }

    }
}
