/*
 * Carries an errorMessage string and a list of ViewUserListBean entries, each holding a
 * studentName, a userHead value, a classId and a className.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassUnInvolveStu extends RE_Result {

    /**
     * errorMessage is set and read only through its own accessors here, independent of the list
     * below.
     */
    private String errorMessage;

    private List<ViewUserListBean> viewUserList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<ViewUserListBean> getViewUserList() {
        return viewUserList;
    }

    public void setViewUserList(List<ViewUserListBean> viewUserList) {
        this.viewUserList = viewUserList;
    }

    /**
     * The entry type is static nested, so entries are created without an outer instance, and every
     * field is a String with plain accessors and no checks.
     */
    public static class ViewUserListBean {

        private String studentName;
        private String userHead;
        private String classId;
        private String className;

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
