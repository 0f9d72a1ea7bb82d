/*
 * Holds begin and end values for three semesters named current, last and lastAndLast, plus
 * currentDate, as Serializable longs. Nothing checks that a begin value precedes its end.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;

public class SemesterDTO implements Serializable {
    public long semesterBegin;
    public long semesterEnd;
    public long currentDate;
    public long lastSemesterBegin;
    public long lastSemesterEnd;
    public long lastAndLastSemesterBegin;
    public long lastAndLastSemesterEnd;
}
