/*
 * Holds users with abnormal attendance, each with late and leave-early times kept as long values
 * and formatted to hour:minute strings on request.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckAbnormalList extends RE_Result {

    public List<UsersBean> wrapper;

    public static class UsersBean {
        /**
         * userIconUrl : 头像的相对地址
         * lateTime : 迟到时间
         * leaveEarlyTime : 早退时间
         */

        public String userId;
        public String userName;
        public String userIconUrl;
        public long lateTime;
        public long leaveEarlyTime;

        /**
         * Formats with the pattern HH:mm, so only the hour and minute of the timestamp remain and
         * the date part is dropped.
         */
        public String getLateTimeHHmm() {
            return DateTimeUtil.longToDateStr(lateTime, "HH:mm");
        }

        public String getLeaveEarlyTimeHHmm() {
            return DateTimeUtil.longToDateStr(leaveEarlyTime, "HH:mm");
        }
    }
}
