/*
 * Plain holder of one teacher's resource count with school, subject and teacher display fields.
 */
package net.fenrezo.app.schoolmanage.model;

public class TeacherResourceStatisticsModel {
    public int resourceAmount;
    public String schoolId;
    public String schoolName;
    public String subjectName;
    public String teacherIcon;
    public String teacherId;
    public String teacherName;

}
