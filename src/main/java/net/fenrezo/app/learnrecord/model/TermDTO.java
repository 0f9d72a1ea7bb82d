/*
 * Holds the current semester's start and end, and the current time, as long values.
 */
package net.fenrezo.app.learnrecord.model;

public class TermDTO {
    /**
     * 当前学期开始时间
     */
    public long semesterBegin;
    /**
     * 当前学期结束时间
     */
    public long semesterEnd;
    /**
     * 当前时间
     */
    public long currentDate;
}
