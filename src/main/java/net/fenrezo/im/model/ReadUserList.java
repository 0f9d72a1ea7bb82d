/*
 * Holds one page of user rows. NotificationReadListActivity passes getUserList() to its list
 * helper, and NotificationReadDialog passes it to its adapter, each as it is, null included.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply of message2/getReadOrUnReadUser: one page of the users who have (or have not) read a notification.
 */
public class ReadUserList extends RE_Result {
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * One reader row: id, name and icon, all text and null until set.
     */
    public static class UserListBean {
        private String userId;
        private String userName;
        private String userIcon;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getUserIcon() { return userIcon; }
        public void setUserIcon(String userIcon) { this.userIcon = userIcon; }
    }
}
