/*
 * Holds one student's ranking entry, a Serializable bean of seven String fields with a plain
 * getter and setter each and no other logic.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class StudentRankBean implements Serializable {

    /**
     * Ranks and score are text, so sorting them as strings puts "10" ahead of "9"; parse before
     * comparing, and expect null for any field never set.
     */
    private String classRank;
    private String globalRank;
    private String iconUrl;
    private String schoolName;
    private String stuId;
    private String stuName;
    private String totalScore;

    public String getClassRank() {
        return classRank;
    }

    public String getGlobalRank() {
        return globalRank;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getTotalScore() {
        return totalScore;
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

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
