/*
 * Carries a circle activity's registration details: the applicants as CheckBean entries, plus the
 * post id, the user's join status, admin and check flags, and a registration count. Only the
 * nested CheckBean is Serializable; the outer class is not.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class M_CircleRegisterDetail {

    public List<CheckBean> items;

    public String postId;
    public int joinStatus;//用户参与状态 0 未审核 1 审核通过 2 审核未通过
    public boolean isAdmin;
    public int registerCount;
    public String topic;
    public String adminUserId;
    public boolean isCheck;
    public String schoolId;

    public static class CheckBean implements Serializable {
        private static final long serialVersionUID = 3445376576695532063L;
        public String realName;
        public String icon;
        public String userId;
        public String userDescribe;
        public String status;
        public String actpId;
        public String schoolId;
        public String createTime;
        public String updateTime;

        /**
         * Matches only the exact same class, not subclasses, and compares userId alone; status,
         * names and times are ignored, so contains or remove on a list finds an applicant by user
         * only.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CheckBean.class != (o.getClass())) return false;
            CheckBean checkBean = (CheckBean) o;
            return this.userId.equals(checkBean.userId);
        }

        @Override
        public int hashCode() {
            // Also requires a non-null userId; only userId is used, matching equals.
            return userId.hashCode();
        }
    }
}
