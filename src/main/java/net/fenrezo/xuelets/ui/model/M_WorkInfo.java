/*
 * Holds a student's progress in one book as display strings: the subject, grade and semester, the
 * amount of work and a percent.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A student's magic-work progress in one book.
 */
public class M_WorkInfo implements Serializable {
    private String subjectName;
    private String gradeName;
    private String semesterDesc;
    private String workAmount;
    /**
     * percent and workAmount are separate strings, and percent is not computed from workAmount
     * here, so the two can disagree. Parse either one before doing arithmetic.
     */
    private String percent;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSemesterDesc() {
        return semesterDesc;
    }

    public void setSemesterDesc(String semesterDesc) {
        this.semesterDesc = semesterDesc;
    }

    public String getWorkAmount() {
        return workAmount;
    }

    public void setWorkAmount(String workAmount) {
        this.workAmount = workAmount;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
