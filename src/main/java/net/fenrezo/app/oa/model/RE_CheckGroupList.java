/*
 * Holds the attendance groups for a check day and exposes them as KeyValuePair lists. Each group
 * reports groupId as key and groupName as value, and it lists its shifts as CheckOnShiftDTO
 * entries. The day string is parsed with the pattern yyyyMMdd and rendered as a Chinese date with
 * weekday.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckGroupList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String checkDay;

        public String getCheckDayFormatted() {
            // If parsing or formatting throws for any reason, the current time is formatted
            // instead, so a malformed or missing checkDay still produces a date.
            try {
                return DateTimeUtil.formatDateChineseWithWeek(DateTimeUtil.dateStrToLong(checkDay, "yyyyMMdd"));
            } catch (Exception e) {
                return DateTimeUtil.formatDateChineseWithWeek(Calendar.getInstance().getTimeInMillis());
            }
        }

        public List<GroupsBean> groups;

        /**
         * Copies groups into a new list typed as KeyValuePair, which works because GroupsBean
         * extends KeyValuePair; empty groups give an empty list.
         */
        public ArrayList<KeyValuePair> getGroupKeyValuePairList() {
            ArrayList<KeyValuePair> list = new ArrayList<>();
            if (CommonUtil.isEmpty(groups)) {
                return list;
            }

            for (GroupsBean temp : groups) {
                list.add(temp);
            }
            return list;
        }

        public static class GroupsBean extends KeyValuePair {

            public String groupId;
            public String groupName;

            public List<CheckOnShiftDTO> shifts;

            @Override
            public String getKey() {
                return groupId;
            }

            @Override
            public String getValue() {
                return groupName;
            }

            /**
             * Adds each shift as a KeyValuePair, so CheckOnShiftDTO must be a KeyValuePair
             * subclass for this to compile.
             */
            public ArrayList<KeyValuePair> getShiftKeyValuePairList() {
                ArrayList<KeyValuePair> list = new ArrayList<>();
                if (CommonUtil.isEmpty(shifts)) {
                    return list;
                }

                for (CheckOnShiftDTO temp : shifts) {
                    list.add(temp);
                }
                return list;
            }

        }
    }

}
