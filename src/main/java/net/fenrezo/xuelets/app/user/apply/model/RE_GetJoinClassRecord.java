/*
 * Response for the join-request query; wrapper holds the requests that ApplyClassActivity loads
 * and ApplyClassAdapter shows.
 */
package net.fenrezo.xuelets.app.user.apply.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetJoinClassRecord extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String birthday;
        public String schoolId;
        public String mobile;
        public String classId;
        /**
         * Passed to DateTimeUtil.chineseYearMonthDay for the row date.
         */
        public long createTime;
        public String introduce;
        public String oldSchoolId;
        public int sex;
        /**
         * The value that submit joins into the comma-separated id list.
         */
        public String id;
        public String oldClassId;
        public String userName;
        public String className;
        public String userId;
        public int status;
        public String userIcon;
    }
}
