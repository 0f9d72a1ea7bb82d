/*
 * An apply record spanning startTime to endTime on one checkDay, with that day's shift details.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CheckStatisticActionDTO {
    public String applyId;
    public long startTime;
    public long endTime;
    public String checkDay;
    public List<CheckOnStatisticShiftDTO> shiftsDetail;

    /**
     * Parses checkDay as yyyyMMdd via DateTimeUtil.
     */
    public long getCheckDayLong(){
        return DateTimeUtil.dateStrToLong(checkDay, "yyyyMMdd");
    }

}
