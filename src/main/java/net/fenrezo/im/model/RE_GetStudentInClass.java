/*
 * Holds the users of a class as an ArrayList of UserBean, each with a first letter, head image, id
 * and display name.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentInClass extends RE_Result {
    public ArrayList<UserBean> users;

    public static class UserBean {
        /**
         * firstLetter :
         * userHead :
         * userId : 10001
         * userName : 示例用户
         */
        public String firstLetter;
        public String userHead;
        public String userId;
        public String userName;
    }
}
