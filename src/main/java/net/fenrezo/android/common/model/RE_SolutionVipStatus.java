package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the student may watch solution videos: isOut 1 allows, 2 means the VIP has run out;
 * limitNum is the number of free tries.
 */
public class RE_SolutionVipStatus extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int isOut;
        public int limitNum;
    }
}
