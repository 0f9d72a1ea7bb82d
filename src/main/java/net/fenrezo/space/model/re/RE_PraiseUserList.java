/*
 * Parses a reply, extending RE_Result, whose userList holds one entry per user with an icon, real
 * name, description and time.
 */
package net.fenrezo.space.model.re;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The users who liked a post.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RE_PraiseUserList extends RE_Result {

    /**
     * UserListBean is static, so the parser can build it without an outer instance. It is filled
     * only through its private fields under its own annotation.
     */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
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
