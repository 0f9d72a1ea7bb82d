/*
 * Extends RE_Result with an error message and a list of student entries, each holding userHead,
 * studentName, classId and className as text. Every field is public and also has a plain getter
 * and setter, so reading or writing a field directly has the same effect as going through its
 * accessor.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_NotDoneStudentsEntity extends RE_Result {

    public String errorMessage;
    /**
     * The list stays null until set, and getViewUserList returns the stored list itself with no
     * copy or empty default.
     */
    public List<NotDoneStudentDTOsBean> viewUserList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<NotDoneStudentDTOsBean> getViewUserList() {
        return viewUserList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setViewUserList(List<NotDoneStudentDTOsBean> viewUserList) {
        this.viewUserList = viewUserList;
    }

    public static class NotDoneStudentDTOsBean {

        public String userHead;
        public String studentName;
        public String classId;
        public String className;

        public String getUserHead() {
            return userHead;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
