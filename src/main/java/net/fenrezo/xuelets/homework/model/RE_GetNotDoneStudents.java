/*
 * Response holding a list of StudentInfo entries in a private field with a getter and setter. Each
 * entry is four public strings: id, name, class name and user head.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetNotDoneStudents extends RE_Result {
    private List<StudentInfo> notDoneStudents;

    public List<StudentInfo> getNotDoneStudents() {
        return notDoneStudents;
    }

    public void setNotDoneStudents(List<StudentInfo> notDoneStudents) {
        this.notDoneStudents = notDoneStudents;
    }

    public static class StudentInfo {
        public String studentId;
        public String studentName;
        public String className;
        public String userHead;
    }
}
