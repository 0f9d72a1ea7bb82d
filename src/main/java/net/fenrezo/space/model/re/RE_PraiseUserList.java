package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The users who liked a post.
 */
public class RE_PraiseUserList extends RE_Result {

    public static class UserListBean {
        private String createTime;

        public String getCreateTime() {
            return createTime;
        }
        private String icon;

        public String getIcon() {
            return icon;
        }
        private String realName;

        public String getRealName() {
            return realName;
        }
        private String userDesc;

        public String getUserDesc() {
            return userDesc;
        }
    }
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }
}
