/*
 * Response model for one day's check record: the detail wrapper plus a working-day flag.
 * flatServerData turns the detail into a two-entry list of check-in and check-out entities.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDayRecord extends RE_Result {

    /**
     * Status codes matched against checkInStatus and checkOutStatus. Only NOT_CHECK is tested in
     * this class.
     */
    public static final int CHECK_STATUS_NOT_CHECK = 0;
    public static final int CHECK_STATUS_OK = 1;
    public static final int CHECK_STATUS_NOT_FULL_TIME = 2;

    public GetDayRecordDetail wrapper;
    public int workingDay;

    /**
     * workingDay is tested with CommonUtil.isOne.
     */
    public boolean isCurWorkingDay() {
        return CommonUtil.isOne(workingDay);
    }

    /**
     * Returns null for a null wrapper, otherwise exactly two entries in fixed order: check-in with
     * type 1, then check-out with type 2.
     */
    public static List<WorkCheckStatusEntity> flatServerData(GetDayRecordDetail wrapper) {
        List<WorkCheckStatusEntity> statusEntityList = null;
        if (wrapper != null) {
            statusEntityList = new ArrayList<>(2);

            WorkCheckStatusEntity checkInEntity = new WorkCheckStatusEntity(1, wrapper.checkInStatus);
            WorkCheckStatusEntity checkOutEntity = new WorkCheckStatusEntity(2, wrapper.checkOutStatus);

            statusEntityList.add(checkInEntity);
            statusEntityList.add(checkOutEntity);

            // Time and location are copied only for a status other than NOT_CHECK. An unchecked
            // entry keeps whatever the constructor set.
            if (wrapper.checkInStatus != CHECK_STATUS_NOT_CHECK) {
                checkInEntity.checkTime = wrapper.checkInDatetime;
                checkInEntity.locationInfo = wrapper.checkInDesc;
            }

            if (wrapper.checkOutStatus != CHECK_STATUS_NOT_CHECK) {
                checkOutEntity.checkTime = wrapper.checkOutDatetime;
                checkOutEntity.locationInfo = wrapper.checkOutDesc;
            }
        }
        return statusEntityList;
    }

    public static class GetDayRecordDetail {

        public int checkInStatus;
        public long checkInDatetime;
        public String checkInDesc;
        public int checkOutStatus;
        public long checkOutDatetime;
        public String checkOutDesc;

    }

}
