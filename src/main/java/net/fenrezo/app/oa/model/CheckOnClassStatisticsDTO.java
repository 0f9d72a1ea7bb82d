/*
 * Adds one student's id, name and icon, plus five int counters, to the inherited Serializable
 * class fields.
 */
package net.fenrezo.app.oa.model;

public class CheckOnClassStatisticsDTO extends CheckOnClassDTO {

    public String studentName;
    public String studentId;
    public String icon;

    public int lateTime;
    public int absenceTime;
    public int leaveTime;
    public int retreatTime;
    public int absenteeismTime;
}
