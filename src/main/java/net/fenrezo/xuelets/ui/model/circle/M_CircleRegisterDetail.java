/*
 * Public-field payload carried as RE_CircleRegisterDetail's wrapper: post and admin details plus a
 * list of nested CheckBean entries. CheckBean is Serializable and identifies an entry by userId
 * alone, so two entries with the same userId are equal whatever their status or times.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 组织报名详情
 */
public class M_CircleRegisterDetail {

    public String schoolId;
    public String postId;
    public String topic;
    public int registerCount;
    public boolean isCheck;//0:不需要验证、1:需要验证
    public boolean isAdmin;
    public String adminUserId;
    /**
     * List lookups such as contains, indexOf and remove match entries by userId through
     * CheckBean.equals.
     */
    public List<CheckBean> items;
    public int joinStatus;
    public static class CheckBean implements Serializable {

        private static final long serialVersionUID = 3445376576695532063L;
        public String actpId;
        public String createTime;
        public String icon;
        public String realName;
        public String schoolId;
        public String status;
        public String updateTime;
        public String userDescribe;
        public String userId;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CheckBean bean = (CheckBean) o;
            return userId.equals(bean.userId);

        }

        /**
         * Uses userId only, matching equals. A null userId throws.
         */
        @Override
        public int hashCode() {
            return userId.hashCode();
        }
    }
}
