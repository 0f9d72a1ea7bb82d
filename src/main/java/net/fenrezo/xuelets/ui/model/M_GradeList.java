/*
 * Pairs a grade's name with its grade number, both strings that stay null until set; unlike
 * M_Grade it carries no classes, flags or parcel support.
 */
package net.fenrezo.xuelets.ui.model;

public class M_GradeList {
    private String gradeName;
    private String gradeNum;

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }
}
