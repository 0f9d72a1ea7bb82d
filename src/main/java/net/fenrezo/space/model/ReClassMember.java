/*
 * Holds a class roster result on top of RE_Result: a student list and a teacher list, plus
 * separate string counts for parents, students and teachers, all read and written through plain
 * accessors.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReClassMember extends RE_Result {
    /**
     * The counts are kept as strings and are never derived from the list sizes, so they can
     * disagree with studentList or teacherList.
     */
    private String parentCount;
    private String studentCount;
    private List<ServerClassStudent> studentList;
    private String teacherCount;
    private List<ServerClassTeacher> teacherList;

    public String getParentCount() {
        return parentCount;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public List<ServerClassStudent> getStudentList() {
        return studentList;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public List<ServerClassTeacher> getTeacherList() {
        return teacherList;
    }

    public void setParentCount(String parentCount) {
        this.parentCount = parentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setStudentList(List<ServerClassStudent> studentList) {
        this.studentList = studentList;
    }

    public void setTeacherCount(String teacherCount) {
        this.teacherCount = teacherCount;
    }

    public void setTeacherList(List<ServerClassTeacher> teacherList) {
        this.teacherList = teacherList;
    }
}
