/*
 * Holds the parsed reply for the teacher view of the magic2/detail request, which
 * MagicApi.getMagicStatisticsForTeacher returns while the student call on the same path yields a
 * different type. Beyond an error message it carries one TchDetailBean with class-wide figures,
 * the class list, a rate list and one ClassInfoListBean row per student. Almost every figure is a
 * String; the practice-duration total is a public long with no accessors, read and written
 * directly.
 */
package net.fenrezo.xuelets.magicwork.model;


import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * tchDetail stays null until set, so readers check it before reaching any figure.
 */
public class Re_TeacherStatistics extends RE_Result implements Serializable {

    private String errorMessage;
    private TchDetailBean tchDetail;

    public String getErrorMessage() {
        return errorMessage;
    }

    public TchDetailBean getTchDetail() {
        return tchDetail;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTchDetail(TchDetailBean tchDetail) {
        this.tchDetail = tchDetail;
    }

    /**
     * Aggregates: averages, totals and involved and uninvolved counts arrive as strings, so
     * arithmetic on them needs a parse and a guard against null or non-numeric text; the lists are
     * returned as stored, not copied.
     */
    public static class TchDetailBean implements Serializable {

        private String avgCTime;
        private String avgCTimes;
        private String avgRate;
        /**
         * classInfoList holds per-student rows of the nested type, while classList reuses
         * M_ClassInfo, the same type Re_KnowledgePoint lists.
         */
        private List<ClassInfoListBean> classInfoList;
        private List<M_ClassInfo> classList;
        private List<M_SyncClassScoreDtosBean> rateList;
        /**
         * Counts kept as text; joining totalInvolveNum "12" and totalUnInvolveNum "3" with + gives
         * "123", not 15, so parse before adding.
         */
        private String totalCTimes;
        private String totalInvolveNum;
        private String totalUnInvolveNum;
        //练习时长
        public long totalCTime;

        public String getAvgCTime() {
            return avgCTime;
        }

        public String getAvgCTimes() {
            return avgCTimes;
        }

        public String getAvgRate() {
            return avgRate;
        }

        public List<ClassInfoListBean> getClassInfoList() {
            return classInfoList;
        }

        public List<M_ClassInfo> getClassList() {
            return classList;
        }

        public List<M_SyncClassScoreDtosBean> getRateList() {
            return rateList;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public String getTotalInvolveNum() {
            return totalInvolveNum;
        }

        public String getTotalUnInvolveNum() {
            return totalUnInvolveNum;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public void setAvgCTimes(String avgCTimes) {
            this.avgCTimes = avgCTimes;
        }

        public void setAvgRate(String avgRate) {
            this.avgRate = avgRate;
        }

        public void setClassInfoList(List<ClassInfoListBean> classInfoList) {
            this.classInfoList = classInfoList;
        }

        public void setClassList(List<M_ClassInfo> classList) {
            this.classList = classList;
        }

        public void setRateList(List<M_SyncClassScoreDtosBean> rateList) {
            this.rateList = rateList;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public void setTotalInvolveNum(String totalInvolveNum) {
            this.totalInvolveNum = totalInvolveNum;
        }

        public void setTotalUnInvolveNum(String totalUnInvolveNum) {
            this.totalUnInvolveNum = totalUnInvolveNum;
        }

        /**
         * One student's row: practice count, top score and rate beside id, name and icon, all
         * strings as received.
         */
        public static class ClassInfoListBean implements Serializable {
            private String cTimes;
            private String icon;
            private String maxScore;
            private String rate;
            private String studentId;
            private String studentName;

            public String getCTimes() {
                return cTimes;
            }

            public String getIcon() {
                return icon;
            }

            public String getMaxScore() {
                return maxScore;
            }

            public String getRate() {
                return rate;
            }

            public String getStudentId() {
                return studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setCTimes(String cTimes) {
                this.cTimes = cTimes;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMaxScore(String maxScore) {
                this.maxScore = maxScore;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }
        }
    }

}
