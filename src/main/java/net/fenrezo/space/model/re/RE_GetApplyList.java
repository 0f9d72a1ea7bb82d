/*
 * Response for pending applications: an apply count and audit flag as strings, and a wrapper list
 * of applicants with identity, icons, certification and duty.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetApplyList extends RE_Result {

    public String applyCount;
    public String isAudit;

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String unit;
        public String spaceId;
        public String userId;
        public String icon;
        public String userName;
        public String smallIconInfo;
        public String smallIcon;
        /**
         * Certification flag kept as an int, unlike the string fields around it.
         */
        public int isCert;
        public String attendTime;
        public String dutyName;
    }
}
