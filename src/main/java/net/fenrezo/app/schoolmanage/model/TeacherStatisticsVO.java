/*
 * Display row for one teacher's statistic, with texts for the middle and right parts plus a
 * description.
 */
package net.fenrezo.app.schoolmanage.model;

public class TeacherStatisticsVO {
    public String userIcon;
    public String teacherName;
    public String schoolId;
    public String teacherId;
    public String rightPartStr;
    public String middlePartStr;
    public String desp;
}
