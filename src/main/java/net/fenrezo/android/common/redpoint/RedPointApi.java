package net.fenrezo.android.common.redpoint;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

interface RedPointApi {
    /**
     * Shared API instance, created once when the interface is first used.
     */
    RedPointApi ready = XLApiManager.ready().getApi(RedPointApi.class);

    /**
     * The response replaces all remote red points. Only successful responses are applied.
     */
    @POST("redNode/findRedNodes")
    XLCall<RE_FindRedNodes> findRedNodes();
    //禁用红点
    @POST("redNode/disableRedNode")
    XLCall<RE_Result> disableCoachRedNode(@Param("type") String type);

    //OA审批红点
    @POST("oa/approval/apply/rednode")
    XLCall<RE_OaRedNode> getApproveRedNode();
}
