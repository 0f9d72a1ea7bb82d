/*
 * Holds shift check records for approval and formats each record's date and time for display.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.util.OASettingUtils;

public class RE_GetCheckOnApproveShiftDTO extends RE_Result {

    /**
     * shiftId : 班次id
     * checkTime : 09:50
     * checkInOutDatetime : 1504843465000
     */

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int checkInOut;
        public String shiftId;

        public String checkTime;
        public long checkInOutDatetime;

        public long patchStartDatetime;
        public long patchEndDatetime;


        public String checkDay;

        /**
         * Joins the Chinese year-month-day of checkInOutDatetime and checkTime, after
         * OASettingUtils.filterTimeSecond, with one space between them; the date comes from the
         * timestamp, not from checkDay.
         */
        public String getCheckDayTime() {
            return getCheckDayFormat() + " " + OASettingUtils.filterTimeSecond(checkTime);
        }


        public String getCheckDayFormat(){
            return DateTimeUtil.chineseYearMonthDay(checkInOutDatetime);
        }
    }
}
