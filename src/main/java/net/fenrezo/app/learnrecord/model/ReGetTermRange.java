/*
 * Holds a term-range result directly on the response. currentDate and semesterBegin are longs
 * behind accessors, while semesterResponseList is a public field with no accessor.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetTermRange extends RE_Result {

    private long currentDate;
    private long semesterBegin;
    /**
     * Callers read and write this as a field; it stays null until assigned.
     */
    public List<TermDTO> semesterResponseList;

    public long getCurrentDate() {
        return currentDate;
    }

    public long getSemesterBegin() {
        return semesterBegin;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public void setSemesterBegin(long semesterBegin) {
        this.semesterBegin = semesterBegin;
    }

}
