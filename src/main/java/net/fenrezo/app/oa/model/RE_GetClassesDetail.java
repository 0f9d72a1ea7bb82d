package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClassesDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ShiftsBean> shifts;

        /**
         * The four patch flags are ints where 0 means false and any other value means true, so
         * test them against 0, not 1. The time strings sit beside the long datetimes.
         */
        public static class ShiftsBean {
            public String shiftId;

            public long checkInDatetime;

            public long checkOutDatetime;

            public String checkInTime;

            public String checkOutTime;

            //上班考勤时，是否可以补卡 0 false 其他 true
            public int canPatchIn;

            //下班是否允许补卡 0 false 其他 true
            public int canPatchOut;

            //上班是否已经补卡 0 false 其他 true
            public int patchInStatus;

            //下班是否已经补卡 0 false 其他 true
            public int patchOutStatus;

            //工作状态
            public int workStatus;

            //上班文案
            public String checkInDesc;
            //下班文案
            public String checkOutDesc;
        }
    }
}
