/*
 * Carries a teacher-facing ranking result, which adds chart data and a pair of lists to RE_Result:
 * one list of student rank entries and one of classes. ChartInfosBean keeps class-level summary
 * figures as preformatted strings, along with a list of score bands. Each band has a head count, a
 * label and a share. Everything here is plain storage read and written through getters and
 * setters. No method computes or checks anything, so a field that is never set stays null.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.xuelets.ui.model.M_StuRankInfo;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Extends RE_Result and implements Serializable. Java serialization of a whole object therefore
 * also needs every non-transient field it holds to be serializable, and ListInfosBean implements
 * Serializable.
 */
public class M_TeacherStudentRanking extends RE_Result implements Serializable {

    /**
     * Holds the student and class lists, and is null until setListInfos is called.
     */
    private ListInfosBean listInfos;

    public M_ChartInfo getChartInfos() {
        return chartInfos;
    }

    /**
     * Chart summary values, returned and replaced as one object through its getter and setter.
     */
    private M_ChartInfo chartInfos;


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
     * Keeps two independent lists, student rank entries and class entries. Nothing in this class
     * links an entry in one list to an entry in the other.
     */
    public static class ListInfosBean implements Serializable {
        private List<M_StuRankInfo> stuRankInfos;
        private List<M_ClassInfo> classInfos;

        public List<M_StuRankInfo> getStuRankInfos() {
            return stuRankInfos;
        }

        public List<M_ClassInfo> getClassInfos() {
            return classInfos;
        }

        public void setStuRankInfos(List<M_StuRankInfo> stuRankInfos) {
            this.stuRankInfos = stuRankInfos;
        }

        public void setClassInfos(List<M_ClassInfo> classInfos) {
            this.classInfos = classInfos;
        }


    }

    /**
     * Class-wide summary whose values are already text with units, such as 0次, 0人 or 0.00%.
     * Callers can show them directly, but must parse them before doing any arithmetic.
     */
    public static class ChartInfosBean {
        /**
         * averagePrcNum : 0次
         * prcStuentNum : 0人
         * averageRightRate : 0.00%
         * prcNum : 0次
         * syncClassScoreDtos : [{"num":"0人","score":"0分","rate":"0%"},{"num":"0人","score":"60-69分","rate":"0%"},{"num":"0人","score":"70-79分","rate":"0%"},{"num":"0人","score":"80-89分","rate":"0%"},{"num":"0人","score":"90-100分","rate":"0%"}]
         * notDoneStudentNum : 0人
         * averageSpendTime : 0分0秒
         */

        private String averagePrcNum;
        private String prcStuentNum;
        private String averageRightRate;
        private String prcNum;
        private String notDoneStudentNum;
        private String averageSpendTime;
        /**
         * One entry per score band. The sample holds five bands, from the lowest up to 90-100分,
         * and each band carries a head count, a label and a share.
         */
        private List<SyncClassScoreDtosBean> syncClassScoreDtos;

        public String getAveragePrcNum() {
            return averagePrcNum;
        }

        public String getPrcStuentNum() {
            return prcStuentNum;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public String getNotDoneStudentNum() {
            return notDoneStudentNum;
        }

        public String getAverageSpendTime() {
            return averageSpendTime;
        }

        public List<SyncClassScoreDtosBean> getSyncClassScoreDtos() {
            return syncClassScoreDtos;
        }

        public void setAveragePrcNum(String averagePrcNum) {
            this.averagePrcNum = averagePrcNum;
        }

        public void setPrcStuentNum(String prcStuentNum) {
            this.prcStuentNum = prcStuentNum;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public void setNotDoneStudentNum(String notDoneStudentNum) {
            this.notDoneStudentNum = notDoneStudentNum;
        }

        public void setAverageSpendTime(String averageSpendTime) {
            this.averageSpendTime = averageSpendTime;
        }

        public void setSyncClassScoreDtos(List<SyncClassScoreDtosBean> syncClassScoreDtos) {
            this.syncClassScoreDtos = syncClassScoreDtos;
        }

        /**
         * One score band: num is a head count, score the band label and rate the share, all kept
         * as display strings such as 0人, 60-69分 and 0%.
         */
        public static class SyncClassScoreDtosBean {
            /**
             * num : 0人
             * score : 0分
             * rate : 0%
             */

            private String num;
            private String score;
            private String rate;

            public String getNum() {
                return num;
            }

            public String getScore() {
                return score;
            }

            public String getRate() {
                return rate;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
        }
    }
}
