/*
 * Holds a homework's submission summary, keyed by workId: student counts and a submission share,
 * all stored as strings.
 */
package net.fenrezo.xuelets.ui.model;

public class M_Dashboard {

    /**
     * Counts are text, so callers must parse them before comparing or dividing.
     */
    private String workSubStudentNum;
    private String workCorrectStudentNum;
    private String workStudentNum;
    private String workId;
    /**
     * Stored as given; nothing here derives it from workSubStudentNum and workStudentNum, so it
     * keeps whatever was last set even if those counts change.
     */
    private String workSubStudentPect;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkSubStudentNum() {
        return workSubStudentNum;
    }

    public void setWorkSubStudentNum(String workSubStudentNum) {
        this.workSubStudentNum = workSubStudentNum;
    }

    public String getWorkCorrectStudentNum() {
        return workCorrectStudentNum;
    }

    public void setWorkCorrectStudentNum(String workCorrectStudentNum) {
        this.workCorrectStudentNum = workCorrectStudentNum;
    }

    public String getWorkStudentNum() {
        return workStudentNum;
    }

    public void setWorkStudentNum(String workStudentNum) {
        this.workStudentNum = workStudentNum;
    }

    public String getWorkSubStudentPect() {
        return workSubStudentPect;
    }

    public void setWorkSubStudentPect(String workSubStudentPect) {
        this.workSubStudentPect = workSubStudentPect;
    }
}
