/*
 * Plain data holder for one set of statistics: grade, subject, edition, press and semester names,
 * rate and rank, several time and count values, a score-rate list and a list of units, each unit
 * with its own lesson list. It does not extend RE_Result, unlike the response classes beside it.
 * All scalar values are strings and every accessor only reads or writes its field.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.xuelets.ui.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;

public class M_StatisticsEntity {

    private String grade;
    private String subjectName;
    private String editionName;
    /**
     * rate, rank and the count fields are strings; numeric use needs parsing by the caller, which
     * throws on null or non-numeric text.
     */
    private String rate;
    private String rank;
    private String isPay;
    private String semester;
    /**
     * cTime, avgCTime, cTimes, totalCTime and totalCTimes are stored independently; nothing here
     * derives the average or totals from the others.
     */
    private String cTime;
    private String avgCTime;
    private String cTimes;
    private String totalCTime;
    private String totalCTimes;
    /**
     * involveNum and unInvolveNum are not checked against each other or against any total.
     */
    private String involveNum;
    private String unInvolveNum;
    private String pressName;



    /**
     * Score-rate elements come from the magicwork.model package, while unit lessons use a ui.model
     * type.
     */
    private List<M_SyncClassScoreDtosBean> scoreRateList;
    private List<UnitListBean> unitList;

    public String getAvgCTime() {
        return avgCTime;
    }

    /**
     * Because the text after get starts with two capitals, JavaBeans introspection names this
     * property CTime (and CTimes below), not cTime, so bean-based and field-based mappers see
     * different names.
     */
    public String getCTime() {
        return cTime;
    }

    public String getCTimes() {
        return cTimes;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getGrade() {
        return grade;
    }

    public String getInvolveNum() {
        return involveNum;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getPressName() {
        return pressName;
    }

    public String getRank() {
        return rank;
    }

    public String getRate() {
        return rate;
    }

    public List<M_SyncClassScoreDtosBean> getScoreRateList() {
        return scoreRateList;
    }

    public String getSemester() {
        return semester;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTotalCTime() {
        return totalCTime;
    }

    public String getTotalCTimes() {
        return totalCTimes;
    }

    public String getUnInvolveNum() {
        return unInvolveNum;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this entity; null until set.
     */
    public List<UnitListBean> getUnitList() {
        return unitList;
    }

    public void setAvgCTime(String avgCTime) {
        this.avgCTime = avgCTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public void setCTimes(String cTimes) {
        this.cTimes = cTimes;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setInvolveNum(String involveNum) {
        this.involveNum = involveNum;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public void setPressName(String pressName) {
        this.pressName = pressName;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setScoreRateList(List<M_SyncClassScoreDtosBean> scoreRateList) {
        this.scoreRateList = scoreRateList;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTotalCTime(String totalCTime) {
        this.totalCTime = totalCTime;
    }

    public void setTotalCTimes(String totalCTimes) {
        this.totalCTimes = totalCTimes;
    }

    public void setUnInvolveNum(String unInvolveNum) {
        this.unInvolveNum = unInvolveNum;
    }

    public void setUnitList(List<UnitListBean> unitList) {
        this.unitList = unitList;
    }

    /**
     * One unit with id, name and its lesson list; static, so instances need no enclosing
     * M_StatisticsEntity.
     */
    public static class UnitListBean {

        private String unitId;
        private String unitName;
        private List<M_AppCenterUnitLessonInfo> unitNumList;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public List<M_AppCenterUnitLessonInfo> getUnitNumList() {
            return unitNumList;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setUnitNumList(List<M_AppCenterUnitLessonInfo> unitNumList) {
            this.unitNumList = unitNumList;
        }
    }
}
