/*
 * Holds a book ranking result for a student: a class ranking list and a global top list, plus an
 * error message. Both lists use the same ClassRankListBean entry type. Each entry names a student
 * with school, class and icon, and carries practice figures: right and total question counts, best
 * and total score, practice count and times, average right rate, and both a class rank and a
 * global rank. All values are strings as received. The class only stores and returns them through
 * getters and setters, and does no ranking or sorting itself.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassBookRankForStudent extends RE_Result {

    private String errorMessage;
    /**
     * Entries ranked within a class. Their order is whatever the list holds, since nothing here
     * sorts it.
     */
    private List<ClassRankListBean> classRankList;
    /**
     * Uses the same entry type as the class list, so both lists expose the same fields, including
     * both rank values.
     */
    private List<ClassRankListBean> globalTopRankList;

    public List<ClassRankListBean> getClassRankList() {
        return classRankList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<ClassRankListBean> getGlobalTopRankList() {
        return globalTopRankList;
    }

    public void setClassRankList(List<ClassRankListBean> classRankList) {
        this.classRankList = classRankList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGlobalTopRankList(List<ClassRankListBean> globalTopRankList) {
        this.globalTopRankList = globalTopRankList;
    }

    /**
     * One ranked student, and the same type serves both the class list and the global list.
     */
    public static class ClassRankListBean {

        private String studentId;
        /**
         * rightQueNum and totalQueNum are separate strings. A right ratio needs both parsed and
         * divided by the caller, because no method here computes one.
         */
        private String rightQueNum;
        private String maxScore;
        private String studentName;
        private String totalQueNum;
        /**
         * averagePrcTime and prcTime are stored independently, and nothing here derives one from
         * the other.
         */
        private String averagePrcTime;
        private String prcTime;
        private String icon;
        private String classId;
        private String prcNum;
        /**
         * Both ranks travel on each entry, so one object can supply the class position and the
         * overall position.
         */
        private String globalRank;
        private String classRank;
        private String averageRightRate;
        private String totalScore;
        private String className;
        private String schoolName;

        public String getStudentId() {
            return studentId;
        }

        public String getRightQueNum() {
            return rightQueNum;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTotalQueNum() {
            return totalQueNum;
        }

        public String getAveragePrcTime() {
            return averagePrcTime;
        }

        public String getPrcTime() {
            return prcTime;
        }

        public String getIcon() {
            return icon;
        }

        public String getClassId() {
            return classId;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public String getClassRank() {
            return classRank;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public String getClassName() {
            return className;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setRightQueNum(String rightQueNum) {
            this.rightQueNum = rightQueNum;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setTotalQueNum(String totalQueNum) {
            this.totalQueNum = totalQueNum;
        }

        public void setAveragePrcTime(String averagePrcTime) {
            this.averagePrcTime = averagePrcTime;
        }

        public void setPrcTime(String prcTime) {
            this.prcTime = prcTime;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
