/*
 * Holds out-tickets, each with student, class, sponsor, manager, status and timing fields, and
 * builds display strings from them. Each leave-time string joins a date formatted from
 * allowLeaveTime with a label that CheckOnManagerHelper derives from bRange. The entries are
 * Serializable, so a whole ticket can be stored or passed as one object.
 */
package net.fenrezo.app.oa.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;

public class RE_GetOutTicketList extends RE_Result {

    public ArrayList<WrapperDTO> wrapper;

    public static class WrapperDTO implements Serializable {

        /**
         * studentName : 学生名
         * studentIcon : 头像
         * className : 班级名称
         * bStatus : 0
         * cause : 请假原因
         * bRange : 0
         * isAllowLeave : 0
         * isFaceAttend : 0
         * rollBackStatus : 0
         */
        public long allowLeaveTime;
        public long realLeaveTime;
        /**
         * A boxed Long, so it can hold null, unlike the primitive long fields around it; unboxing
         * a null throws.
         */
        public Long bachId;
        public String sdudentId;
        public String studentName;
        public String studentIcon;
        public String className;
        public String classId;
        public String sponner;
        public String sponnerId;
        public String manager;
        public String managerId;
        public int bStatus;
        public String cause;
        public String facePath;
        public int bRange;
        public long createTime;
        public int isAllowLeave;
        public int isFaceAttend;
        public String schoolId;
        public int rollBackStatus;

        /**
         * Returns a fixed placeholder when cause is null or empty, so callers always get a
         * non-empty string.
         */
        public String getDecorateCauseStr() {
            if (TextUtils.isEmpty(cause)) {
                return "无";
            }
            return cause;
        }

        /**
         * Both leave-time methods build the string the same way: a date, one space, then the range
         * label. They differ only in the date style, DateTimeUtil.toYYYYMMdd here and Chinese
         * year-month-day below.
         */
        public String getLeaveTimeStr() {
            return String.format("%s %s", DateTimeUtil.toYYYYMMdd(allowLeaveTime), CheckOnManagerHelper.getOutTicketStrByRange(bRange));
        }

        public String getLeaveTimeStrForChinese() {
            return String.format("%s %s", DateTimeUtil.chineseYearMonthDay(allowLeaveTime), CheckOnManagerHelper.getOutTicketStrByRange(bRange));
        }
    }
}
