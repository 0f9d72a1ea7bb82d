package net.fenrezo.android.common.redpoint;

import net.fenrezo.android.core.http.RE_Result;

public class RE_OaRedNode extends RE_Result {

    /**
     * If this is null, refresh returns without touching local points or posting an event.
     */
    public WrapperDTO wrapper;

    public static class WrapperDTO {

        public int unReadNum;
        //审批请求数
        public int unApprovalNum;
    }
}
