/*
 * Carries the statistics for one chart view: averages, ranks, counts and scores for a student and
 * class, plus a list of per-class score entries. It only stores and returns values and computes,
 * validates or defaults nothing, so every field stays null until its setter runs. No field depends
 * on another, so setters can be called in any order.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

import java.util.List;

public class M_ChartInfo {

    /**
     * Every statistic, rank and count below is kept as text rather than parsed. Callers must
     * convert it themselves and handle null, empty or non-numeric values.
     */
    private String averagePrcNum;
    private String averagePrcTime;
    private String averageRightRate;
    private String averageSpendTime;
    private String classId;
    private String className;
    private String classRank;
    private String globalRank;
    private String iconUrl;
    private String maxScore;
    private String notDoneStudentNum;
    private String prcNum;
    private String prcStuentNum;
    private String prcTime;
    private String rightQueNum;
    private String schoolName;
    private String studentId;
    private String studentName;
    /**
     * This is the only structured field. The setter stores the caller's list and the getter
     * returns it, so both sides share one list.
     */
    private List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
    private String totalQueNum;
    private String totalScore;

    public String getAveragePrcNum() {
        return averagePrcNum;
    }

    public String getAveragePrcTime() {
        return averagePrcTime;
    }

    public String getAverageRightRate() {
        return averageRightRate;
    }

    public String getAverageSpendTime() {
        return averageSpendTime;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMaxScore() {
        return maxScore;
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

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public String getTotalQueNum() {
        return totalQueNum;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setAveragePrcNum(String averagePrcNum) {
        this.averagePrcNum = averagePrcNum;
    }

    public void setAveragePrcTime(String averagePrcTime) {
        this.averagePrcTime = averagePrcTime;
    }

    public void setAverageRightRate(String averageRightRate) {
        this.averageRightRate = averageRightRate;
    }

    public void setAverageSpendTime(String averageSpendTime) {
        this.averageSpendTime = averageSpendTime;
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

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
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

    /**
     * Stores the given reference without copying it; passing null clears the list.
     */
    public void setSyncClassScoreDtos(List<M_SyncClassScoreDtosBean> syncClassScoreDtos) {
        this.syncClassScoreDtos = syncClassScoreDtos;
    }

    public void setTotalQueNum(String totalQueNum) {
        this.totalQueNum = totalQueNum;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

}
