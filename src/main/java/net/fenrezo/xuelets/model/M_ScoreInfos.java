/*
 * Groups a score amount and score type with the list of students behind it, through plain getters
 * and setters. The list holds the M_StudentInfos type imported from the ui.model package, not the
 * same-named class in this package, and the setter keeps the list it is given rather than a copy.
 */
package net.fenrezo.xuelets.model;

import java.util.List;

import net.fenrezo.xuelets.ui.model.M_StudentInfos;

public class M_ScoreInfos {

    private String amount;
    private String scoreType;
    private List<M_StudentInfos> studentInfos;

    public String getAmount() {
        return this.amount;
    }

    public String getScoreType() {
        return this.scoreType;
    }

    public List<M_StudentInfos> getStudentInfos() {
        return this.studentInfos;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public void setStudentInfos(List<M_StudentInfos> studentInfos) {
        this.studentInfos = studentInfos;
    }
}
