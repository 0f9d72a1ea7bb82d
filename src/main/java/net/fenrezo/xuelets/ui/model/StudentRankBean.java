/*
 * Holds one student's ranking entry as Strings: class and global rank, icon URL, school, id, name
 * and total score. It implements Serializable and has no logic beyond accessors.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class StudentRankBean implements Serializable {

    /**
     * Ranks are text, so ordering them needs parsing: as Strings, "10" sorts before "9". Each
     * field is null until set.
     */
    private String classRank;
    private String globalRank;
    private String iconUrl;
    private String schoolName;
    private String stuId;
    private String stuName;
    /**
     * Also text, so sums or comparisons need a numeric parse that handles null.
     */
    private String totalScore;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

}
