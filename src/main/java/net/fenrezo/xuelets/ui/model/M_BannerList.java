/*
 * Carries one banner entry's text: class, grade, rank, subject, and the top student's icon and
 * name. Every value is a string with a plain getter and setter, and nothing is derived or
 * validated.
 */
package net.fenrezo.xuelets.ui.model;

public class M_BannerList {

    private String className;
    private String gradeNum;
    /**
     * Rank is stored as text, so callers must parse it and handle empty or non-numeric values if
     * they need a number.
     */
    private String rank;
    private String subjectId;
    private String subjectName;
    private String topStuIcon;
    private String topStuName;

    public String getClassName() {
        return className;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getRank() {
        return rank;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTopStuIcon() {
        return topStuIcon;
    }

    public String getTopStuName() {
        return topStuName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTopStuIcon(String topStuIcon) {
        this.topStuIcon = topStuIcon;
    }

    public void setTopStuName(String topStuName) {
        this.topStuName = topStuName;
    }

}
