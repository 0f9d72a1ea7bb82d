/*
 * Holds a list of students for peer evaluation, each WrapperDTO giving a user's id, name and icon
 * plus the same eight Have/Sum count strings used by EvalEachOtherInfoEntity. All fields are
 * public, so code can bypass the accessors; the user fields also have getters and setters, which
 * read and write those same fields.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalStudentList extends RE_Result {


    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperDTO {
        /**
         * The count fields have no accessors and are strings, so they must be parsed before use as
         * numbers.
         */
        public String parentHave;
        public String parentSum;
        public String otherHave;
        public String otherSum;
        public String teacherHave;
        public String teacherSum;
        public String selfHave;
        public String selfSum;

        public String userIcon;
        public String userId;
        public String userName;

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
