/*
 * Adds to RE_Result an errorMessage and one TchDetailBean of teacher statistics. The bean holds
 * average and total figures as Strings, a list of per-student rows, a rate list of
 * M_SyncClassScoreDtosBean, a total time as a long and a list of M_ClassInfo classes. Every class
 * here implements Serializable, so the whole tree can be serialized provided
 * M_SyncClassScoreDtosBean and M_ClassInfo are serializable as well.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_TeacherStatistics extends RE_Result implements Serializable{

    /**
     * A String set and read only through its own accessors here, and null until set.
     */
    private String errorMessage;

    /**
     * Null until set, so callers reading its figures need a null check first.
     */
    private TchDetailBean tchDetail;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public TchDetailBean getTchDetail() {
        return tchDetail;
    }

    public void setTchDetail(TchDetailBean tchDetail) {
        this.tchDetail = tchDetail;
    }

    /**
     * Averages and totals are Strings as received. totalCTime is a public long with no accessor
     * and stays 0 when unset.
     */
    public static class TchDetailBean implements Serializable {
        /**
         * Averages stay as text, so no rounding or number format is applied here; whatever string
         * is set is returned.
         */
        private String avgCTime;
        private String avgCTimes;
        private String avgRate;
        private String totalCTimes;
        private String totalInvolveNum;
        private String totalUnInvolveNum;

        /**
         * Rows of ClassInfoListBean, each for one student, with id, name, icon, cTimes, maxScore
         * and rate.
         */
        private List<ClassInfoListBean> classInfoList;

        /**
         * Kept apart from classInfoList: the two lists are set independently, and nothing here
         * links their entries.
         */
        private List<M_SyncClassScoreDtosBean> rateList;

        /**
         * 总复习时长
         */
        public long totalCTime;

        /**
         * 模块中的所有班级
         */
        private List<M_ClassInfo> classList;

        public String getAvgCTime() {
            return avgCTime;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public String getAvgCTimes() {
            return avgCTimes;
        }

        public void setAvgCTimes(String avgCTimes) {
            this.avgCTimes = avgCTimes;
        }

        public String getAvgRate() {
            return avgRate;
        }

        public void setAvgRate(String avgRate) {
            this.avgRate = avgRate;
        }


        public String getTotalCTimes() {
            return totalCTimes;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public String getTotalInvolveNum() {
            return totalInvolveNum;
        }

        public void setTotalInvolveNum(String totalInvolveNum) {
            this.totalInvolveNum = totalInvolveNum;
        }

        public String getTotalUnInvolveNum() {
            return totalUnInvolveNum;
        }

        public void setTotalUnInvolveNum(String totalUnInvolveNum) {
            this.totalUnInvolveNum = totalUnInvolveNum;
        }

        public List<ClassInfoListBean> getClassInfoList() {
            return classInfoList;
        }

        public void setClassInfoList(List<ClassInfoListBean> classInfoList) {
            this.classInfoList = classInfoList;
        }

        public List<M_SyncClassScoreDtosBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<M_SyncClassScoreDtosBean> rateList) {
            this.rateList = rateList;
        }


        /**
         * classList and classInfoList hold different types: this one holds M_ClassInfo, the other
         * holds per-student rows.
         */
        public List<M_ClassInfo> getClassList() {
            return classList;
        }

        public void setClassList(List<M_ClassInfo> classList) {
            this.classList = classList;
        }

        /**
         * Static nested inside TchDetailBean, so it is named
         * Re_TeacherStatistics.TchDetailBean.ClassInfoListBean and needs no enclosing instance.
         */
        public static class ClassInfoListBean implements Serializable {
            /**
             * All six values are Strings as received. maxScore and rate must be parsed before any
             * numeric comparison, since as text "9" sorts after "10".
             */
            private String cTimes;
            private String icon;
            private String maxScore;
            private String rate;
            private String studentId;
            private String studentName;

            /**
             * The getter and setter use an upper-case C, getCTimes and setCTimes, for the field
             * cTimes.
             */
            public String getCTimes() {
                return cTimes;
            }

            public void setCTimes(String cTimes) {
                this.cTimes = cTimes;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getMaxScore() {
                return maxScore;
            }

            public void setMaxScore(String maxScore) {
                this.maxScore = maxScore;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getStudentId() {
                return studentId;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }
        }

    }
}
