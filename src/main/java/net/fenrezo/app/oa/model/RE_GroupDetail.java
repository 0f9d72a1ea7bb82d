/*
 * Holds one attendance group's setup: id, name, total minutes, working-day mask, holiday rule,
 * members and shifts.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public String groupId;
        public String groupName = "";

        /**
         * 分钟数，一天就是1440
         */
        public int allAttendanceMinutes;

        /**
         * 周一到周日的工作日标记,例如周三周四会是 0011000
         */
        public String workingDays;

        /**
         * 0是普通工作日排班，1是正常周末排班
         */
        public int holidayRelation;

        /**
         * Both lists start empty rather than null, so a new instance can be iterated right away.
         */
        public List<CheckOnMemberDTO> members = new ArrayList<>();

        public List<CheckOnShiftDTO> shifts = new ArrayList<>();


    }
}
