/*
 * Holds one student's row in a ranking: question counts (rightQueNum, prcNum and totalQueNum),
 * scores, times and rates, the student, class and school names and ids, an icon, and the classRank
 * and globalRank positions. Every getter and setter stores or returns its field unchanged, so
 * nulls and unparsed strings pass through.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * Ranking row for one student. The ranks, scores, rates and times are strings.
 * Parse them before comparing or sorting, because string order puts "10" before "9".
 */
public class M_StuRankInfo implements Serializable {

    /**
     * rightQueNum and totalQueNum are independent strings. No right rate is derived from them
     * here, so averageRightRate must be set on its own.
     */
    private String rightQueNum;
    private String prcNum;
    private String totalQueNum;
    /**
     * totalScore and maxScore have no link in this class, so setting one leaves the other as it
     * was.
     */
    private String totalScore;
    private String averagePrcTime;
    private String averageRightRate;
    private String studentName;
    private String icon;
    private String maxScore;
    private String className;
    private String studentId;
    private String classId;
    /**
     * prcTime and averagePrcTime are both stored as received; no average is computed from prcTime
     * here.
     */
    private String prcTime;
    private String schoolName;
    /**
     * classRank and globalRank are kept as given, and changing the scores never updates them. A
     * list re-sorted by score can therefore disagree with these strings.
     */
    private String classRank;
    private String globalRank;

    public String getRightQueNum() {
        return rightQueNum;
    }

    public void setRightQueNum(String rightQueNum) {
        this.rightQueNum = rightQueNum;
    }

    public String getPrcNum() {
        return prcNum;
    }

    public void setPrcNum(String prcNum) {
        this.prcNum = prcNum;
    }

    public String getTotalQueNum() {
        return totalQueNum;
    }

    public void setTotalQueNum(String totalQueNum) {
        this.totalQueNum = totalQueNum;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getAveragePrcTime() {
        return averagePrcTime;
    }

    public void setAveragePrcTime(String averagePrcTime) {
        this.averagePrcTime = averagePrcTime;
    }

    public String getAverageRightRate() {
        return averageRightRate;
    }

    public void setAverageRightRate(String averageRightRate) {
        this.averageRightRate = averageRightRate;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPrcTime() {
        return prcTime;
    }

    public void setPrcTime(String prcTime) {
        this.prcTime = prcTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassRank() {
        return classRank;
    }

    public void setClassRank(String classRank) {
        this.classRank = classRank;
    }

    public String getGlobalRank() {
        return globalRank;
    }

    public void setGlobalRank(String globalRank) {
        this.globalRank = globalRank;
    }
}
