/*
 * Result holder with an error message and two lists of ClassRankListBean rows, one held in
 * classRankList and one in globalTopRankList. Both lists share one row type, so every row carries
 * class and global rank fields together, whichever list it sits in. All row values are Strings,
 * including ranks, scores, counts and times, so ordering or summing them needs parsing first;
 * nothing here sorts the lists or checks that ranks are unique.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassBookRankForStudent extends RE_Result {

    /**
     * Stored and returned as set; nothing here checks it against either list being null or empty.
     */
    private String errorMessage;
    /**
     * Null until set; the getter returns the stored list itself rather than a copy, so edits made
     * through it show up in later reads.
     */
    private List<ClassRankListBean> classRankList;
    /**
     * Same element type as classRankList; which rows appear here, and how many, is decided by
     * whoever fills it.
     */
    private List<ClassRankListBean> globalTopRankList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<ClassRankListBean> getClassRankList() {
        return classRankList;
    }

    public List<ClassRankListBean> getGlobalTopRankList() {
        return globalTopRankList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setClassRankList(List<ClassRankListBean> classRankList) {
        this.classRankList = classRankList;
    }

    public void setGlobalTopRankList(List<ClassRankListBean> globalTopRankList) {
        this.globalTopRankList = globalTopRankList;
    }

    /**
     * Each row groups identity fields (studentId, studentName, icon), placement fields (classId,
     * className, schoolName) and result fields (ranks, scores, counts and times), all as Strings
     * with no checks between them.
     */
    public static class ClassRankListBean {
        /**
         * averagePrcTime : String
         * averageRightRate : String
         * classId : String
         * className : String
         * classRank : String
         * globalRank : String
         * icon : String
         * maxScore : String
         * prcNum : String
         * prcTime : String
         * rightQueNum : String
         * schoolName : String
         * studentId : String
         * studentName : String
         * totalQueNum : String
         * totalScore : String
         */

        private String averagePrcTime;
        /**
         * Stored as given; no code here derives it from rightQueNum and totalQueNum.
         */
        private String averageRightRate;
        private String classId;
        private String className;
        /**
         * classRank and globalRank are Strings, so compare them as numbers only after parsing:
         * text order puts "10" before "9".
         */
        private String classRank;
        private String globalRank;
        private String icon;
        private String maxScore;
        private String prcNum;
        /**
         * prcTime and averagePrcTime are independent strings; nothing here divides one by prcNum
         * to get the other.
         */
        private String prcTime;
        /**
         * rightQueNum and totalQueNum are kept apart, so a ratio such as 8 right of 10 must be
         * computed by the reader, and a totalQueNum of "0" must be handled before dividing.
         */
        private String rightQueNum;
        private String schoolName;
        private String studentId;
        private String studentName;
        private String totalQueNum;
        /**
         * totalScore and maxScore are separate strings; neither is checked against the other.
         */
        private String totalScore;

        public String getAveragePrcTime() {
            return averagePrcTime;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getClassRank() {
            return classRank;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public String getIcon() {
            return icon;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public String getPrcTime() {
            return prcTime;
        }

        public String getRightQueNum() {
            return rightQueNum;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTotalQueNum() {
            return totalQueNum;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setAveragePrcTime(String averagePrcTime) {
            this.averagePrcTime = averagePrcTime;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public void setPrcTime(String prcTime) {
            this.prcTime = prcTime;
        }

        public void setRightQueNum(String rightQueNum) {
            this.rightQueNum = rightQueNum;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setTotalQueNum(String totalQueNum) {
            this.totalQueNum = totalQueNum;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }
    }
}
