/*
 * Declares the coaching-plan requests as annotated interface methods. Each method posts its @Param
 * values to the path in its @POST and returns an XLCall typed with the response model. Plans can
 * be listed, read, added, updated and deleted, and students can be checked for time conflicts
 * before saving. A plan's room can be entered and closed, and the teacher's classes and their
 * students can be looked up. Callers go through the single shared instance in ready.
 */
package net.fenrezo.third.woshizaixian.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;
import net.fenrezo.third.woshizaixian.model.RE_Class;
import net.fenrezo.third.woshizaixian.model.RE_JudgePlan;
import net.fenrezo.third.woshizaixian.model.RE_LivePlan;
import net.fenrezo.third.woshizaixian.model.RE_LivePlanDetail;
import net.fenrezo.third.woshizaixian.model.RE_RoomParam;
import net.fenrezo.third.woshizaixian.model.RE_Student;

/**
 * Requests of the live coaching plans (视频辅导) and their rooms.
 */
public interface Api {

    /**
     * Interface fields are implicitly static and final, so this one proxy is built from
     * XLApiManager.ready() when the interface is first initialized. Every caller then shares it.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    // 辅导计划列表，history 为 true 时是辅导记录
    @POST("coachPlan/getPlanList")
    XLCall<RE_LivePlan> getPlanList(@Param("history") boolean history, @Param("page") int page, @Param("pageSize") int pageSize);

    // 辅导计划详情
    @POST("coachPlan/getPlanLog")
    XLCall<RE_LivePlanDetail> getPlanLog(@Param("planId") Long planId);

    /**
     * Returns a plain RE_Result rather than a plan model.
     */
    @POST("coachPlan/deletePlan")
    XLCall<RE_Result> deletePlan(@Param("planId") Long planId);

    /**
     * Sends the whole M_LivePlan under one param named plan.
     */
    @POST("coachPlan/addCoachPlan")
    XLCall<RE_Result> addCoachPlan(@Param("plan") M_LivePlan plan);

    /**
     * Takes the same model and param name as addCoachPlan; only the path differs.
     */
    @POST("coachPlan/updateCoachPlan")
    XLCall<RE_Result> updateCoachPlan(@Param("plan") M_LivePlan plan);

    // 参与人员在该时间段内是否已有其他辅导，返回冲突的用户 id
    @POST("coachPlan/judgeStudentInPlan")
    XLCall<RE_JudgePlan> judgeStudentInPlan(@Param("attendTime") Integer attendTime,
                                            @Param("startTime") Long startTime,
                                            @Param("endTime") Long endTime,
                                            @Param("userIds") List<String> userIds,
                                            @Param("planId") Long planId);

    // 进入辅导课堂，返回房间参数
    @POST("coachPlan/enterPlanRoom")
    XLCall<RE_RoomParam> enterPlanRoom(@Param("planId") Long planId);

    // 结束辅导
    @POST("coachPlan/closePlanRoom")
    XLCall<RE_RoomParam> closePlanRoom(@Param("planId") Long planId);

    // 教师的班级
    @POST("coachPlan/selectClassGroupByTeacher")
    XLCall<RE_Class> selectClassGroupByTeacher();

    // 班级里的学生
    @POST("coachPlan/studentListOfTeacher")
    XLCall<RE_Student> studentListOfTeacher(@Param("classId") String classId);
}
