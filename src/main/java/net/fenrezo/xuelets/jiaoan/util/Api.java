/*
 * Declares the lesson-plan HTTP endpoints as annotated interface methods. Each method binds to one
 * POST path, each @Param names one request field, and the type argument of the returned XLCall
 * names the response model the reply is read into. Plan ids taken from list rows feed the per-plan
 * calls: rename, delete, realDelete, doRecover, historyVersions, recordCollect and
 * lessonPlanBrief. addLessonPan and reStore take the same four fields and both answer with a
 * single plan row, while calls that return no data use the bare RE_Result. getLessonPlan,
 * historyVersions and getBlackBoardList take a page number, and several calls pass an int type
 * alongside the plan id.
 */
package net.fenrezo.xuelets.jiaoan.util;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.jiaoan.model.RE_BlackBoardList;
import net.fenrezo.xuelets.jiaoan.model.RE_CreateLessonPlan;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanList;
import net.fenrezo.xuelets.jiaoan.model.RE_LessonPlanPicInfo;
import net.fenrezo.xuelets.jiaoan.model.RE_PlanBrief;
import net.fenrezo.xuelets.jiaoan.model.RE_RecordCollectInfo;
import net.fenrezo.xuelets.jiaoan.model.RE_TeachPlanVersionList;

/**
 * An endpoint is added as another annotated method here; the instance below comes from
 * XLApiManager, not from any class in this file.
 */
public interface Api {
    /**
     * Interface fields are implicitly static and final, so this instance is obtained once, when
     * the interface is first initialized, and is then shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    // 得到教案列表
    @POST("cloudteach/colessonplan/list")
    XLCall<RE_LessonPlanList> getLessonPlan(@Param("page") int page,
                                            @Param("state") int state,
                                            @Param("type") int type,
                                            @Param("lessonPlanName") String lessonPlanName);

    // 创建教案
    @POST("cloudteach/colessonplan/addLessonPlan")
    XLCall<RE_CreateLessonPlan> addLessonPan(
            @Param("lessonPlanName") String lessonPlanName,
            @Param("remarks") String remarks,
            @Param("type") int type,
            @Param("unitId") String unitId
    );

    // 重命名
    @POST("cloudteach/colessonplan/designRename")
    XLCall<RE_Result> rename(
            @Param("lessonPlanId") String lessonPlanId,
            @Param("lessonPlanName") String lessonPlanName,
            @Param("type") int type
    );

    // 删除
    @POST("cloudteach/colessonplan/deleteLessonPlan")
    XLCall<RE_Result> delete(
            @Param("lessonPlanId") String lessonPlanId
    );

    // 清空回收站
    @POST("cloudteach/colessonplan/empty")
    XLCall<RE_Result> emptyTrash();

    // 还原
    @POST("cloudteach/colessonplan/reStore")
    XLCall<RE_CreateLessonPlan> reStore(
            @Param("lessonPlanId") String lessonPlanId,
            @Param("lessonPlanName") String lessonPlanName,
            @Param("type") int type,
            @Param("unitId") String unitId
    );

    // 历史版本列表
    @POST("cloudteach/colessonplan/historyVersions")
    XLCall<RE_TeachPlanVersionList> historyVersions(
            @Param("lessonPlanId") String lessonPlanId,
            @Param("type") int type,
            @Param("page") int page
    );

    // 教案记录收录教案信息
    @POST("cloudteach/colessonplan/collectDesign")
    XLCall<RE_RecordCollectInfo> recordCollect(
            @Param("lessonPlanId") String lessonPlanId
    );

    // 板书列表
    @POST("cloudteach/colessonplan/blackboard/list")
    XLCall<RE_BlackBoardList> getBlackBoardList(@Param("page") int page);

    // 彻底删除教案
    @POST("cloudteach/colessonplan/realDelete")
    XLCall<RE_Result> realDelete(@Param("lessonPlanId") String lessonPlanId);

    // 恢复教案
    @POST("cloudteach/colessonplan/retrieve")
    XLCall<RE_Result> doRecover(@Param("lessonPlanId") String lessonPlanId);

    // 得到教案详情
    @POST("cloudteach/colessonplan/brief")
    XLCall<RE_PlanBrief> lessonPlanBrief(@Param("lessonPlanId") String lessonPlanId,
                                         @Param("type") int type);

    // 获取图片信息
    @POST("cloudteach/colessonplan/pic")
    XLCall<RE_LessonPlanPicInfo> getPicUrl();
}
