/*
 * Holds one shift's attendance record for a day. It carries scheduled times, actual check-in and
 * check-out with their status and description, and patch request and leave links. It also offers
 * helpers for parsing the date, building a time label and testing for a work day.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.util.OASettingUtils;

public class CheckOnStatisticShiftDTO {
    public String checkDay;
    public String shiftId;

    public String checkInTime;
    public String checkOutTime;

    public int workStatus;

    public long checkInDatetime;
    public int checkInStatus;
    public String checkInDesc;
    public int statInType;

    public long checkOutDatetime;
    public int checkOutStatus;
    public String checkOutDesc;
    public int statOutType;

    public int patchInStatus;
    public String patchInApplyId;
    public int patchOutStatus;
    public String patchOutApplyId;
    public long patchInDatetime;
    public long patchOutDatetime;

    public String leaveApplyId;

    public int canPatchIn;
    public int canPatchOut;

    /**
     * Parses checkDay as a yyyyMMdd string into a long via DateTimeUtil; despite the name, the
     * result is numeric, not text.
     */
    public long getCheckDayFormatted() {
        return DateTimeUtil.dateStrToLong(checkDay, "yyyyMMdd");
    }

    /**
     * Produces a label of the form in~out, with each time passed through filterTimeSecond first.
     */
    public String getFormatTime() {
        return OASettingUtils.filterTimeSecond(checkInTime) + "~" + OASettingUtils.filterTimeSecond(checkOutTime);
    }

    /**
     * True only when CommonUtil.isOne accepts workStatus.
     */
    public boolean isDayToWork() {
        return CommonUtil.isOne(workStatus);
    }

}
