/*
 * Declares the teacher-evaluation HTTP endpoints as an annotated interface. Each method names a
 * POST path under evaTch/ or evaTchList/, and each @Param value is the request field that argument
 * is sent as. Callers go through the shared ready instance, obtained once from XLApiManager, and
 * get back an XLCall typed with that endpoint's response model. The only state is that instance.
 * Paged lists take page and pageSize, and most per-evaluation calls are keyed by evalId plus
 * schoolId, with teacherId or tocId narrowing the request to one person or one index item.
 */
package net.fenrezo.app.eval.util;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.eval.model.RE_AssessmentSubmit;
import net.fenrezo.app.eval.model.RE_EvalAreaList;
import net.fenrezo.app.eval.model.RE_EvalExplain;
import net.fenrezo.app.eval.model.RE_EvalExplainMember;
import net.fenrezo.app.eval.model.RE_EvalIndexDetail;
import net.fenrezo.app.eval.model.RE_EvalIndexList;
import net.fenrezo.app.eval.model.RE_EvalIndexQues;
import net.fenrezo.app.eval.model.RE_EvalMainList;
import net.fenrezo.app.eval.model.RE_EvalProcessByTeacher;
import net.fenrezo.app.eval.model.RE_EvalRecordList;
import net.fenrezo.app.eval.model.RE_EvalResultRankList;
import net.fenrezo.app.eval.model.RE_EvalResultSelfScore;
import net.fenrezo.app.eval.model.RE_PersonalEvaInfo;
import net.fenrezo.app.eval.model.RE_TeacherCompleteList;
import net.fenrezo.app.eval.model.RE_TeacherFirstLetter;

public interface EvalApi {

    /**
     * Interface fields are implicitly public static final, so this initializer runs once, when
     * EvalApi is first initialised, and every caller then shares the instance it returns. Whatever
     * XLApiManager.ready() depends on must be in place before the first use of EvalApi.ready, and
     * an exception thrown here would surface as an ExceptionInInitializerError.
     */
    EvalApi ready = XLApiManager.ready().getApi(EvalApi.class);

    /**
     * 教师评-请求评教后台管理当前负责人列表
     */
    @POST("evaTch/tchTeacher")
    XLCall<RE_EvalExplainMember> tchTeacher(@Param("evalId") String evalId
            , @Param("schoolId") String schoolId);

    /**
     * 教师评-请求后台管理型环境首字母列表
     */
    @POST("evaTch/tchTeacherFirstLetter")
    XLCall<RE_TeacherFirstLetter> tchTeacherFirstLetter(@Param("evalId") String evalId,
                                                        @Param("schoolId") String schoolId);

    /**
     * 教师评-请求评教教育行政管理员搜索当前环境评教主列表
     */
    @POST("evaTchList/admin")
    XLCall<RE_EvalMainList> queryEvalMainListEducation(@Param("areaCode") String areaCode,
                                                   @Param("searchContent") String searchContent,
                                                   @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * 取消校内评过程
     */
    @POST("evaTchList/cancelEva")
    XLCall<RE_Result> cancelEva(@Param("evalId") String evalId);

    /**
     * 教师评-区域列表
     */
    @POST("evaTchList/areaList")
    XLCall<RE_EvalAreaList> queryEvalAreaList();

    /**
     * 教师评-教师端搜索当前环境评教主列表
     */
    @POST("evaTchList/tchGetEva")
    XLCall<RE_EvalMainList> queryEvalMainListTeacher(@Param("evaType") Integer evaType,
                                                       @Param("partakeType") Integer partakeType,
                                                       @Param("searchContent") String searchContent,
                                                       @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * 教师评-请求评教副组长列表
     */
    @POST("evaTch/examiner")
    XLCall<RE_EvalExplainMember> queryEvalExaminerGroup(@Param("evalId") String evalId,
                                                         @Param("schoolId") String schoolId);

    /**
     * Posts evalId alone to evaTch/evaHeadInfo and returns the result as an RE_EvalExplain; unlike
     * most evaTch calls it sends no schoolId.
     */
    @POST("evaTch/evaHeadInfo")
    XLCall<RE_EvalExplain> queryEvalExplain(@Param("evalId") String evalId);

    /**
     * 教师评-评价指标没有叶子题时，请求对应题目
     */
    @POST("evaTch/getFatherTopcInfo")
    XLCall<RE_EvalIndexQues> queryEvalIndexDetailQues(@Param("evalId") String evalId,
                                                          @Param("tocId") String tocId);

    /**
     * 教师评-评价指标结果
     */
    @POST("evaTch/resultList")
    XLCall<RE_EvalIndexDetail> queryEvalIndexDetailResult(@Param("evaResultType") int evalResultType,
                                                          @Param("evalId") String evalId,
                                                          @Param("schoolId") String schoolId,
                                                          @Param("tocId") String tocId,
                                                          @Param("teacherId") String teacherId);

    /**
     * 教师评-请求评教主页评价指标列表
     */
    @POST("evaTch/contentDetails")
    XLCall<RE_EvalIndexList> queryEvalIndexList(@Param("contentType") int contentType,
                                            @Param("evaStatus") int evaStatus,
                                            @Param("evalId") String evalId,
                                            @Param("schoolId") String schoolId,
                                            @Param("teacherId") String teacherId);

    /**
     * 教师评-查询完成情况接口
     */
    @POST("evaTch/completionByTch")
    XLCall<RE_EvalProcessByTeacher> queryEvalProcessByTeacher(@Param("evaStatus") Integer evaStatus,
                                                                  @Param("evalId") String evalId,
                                                                  @Param("schoolId") String schoolId,
                                                                  @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * 教师评-评价记录
     */
    @POST("evaTch/resultLog")
    XLCall<RE_EvalRecordList> queryEvalRecordList(@Param("evalId") String evalId,
                                                      @Param("tocId") String tocId,
                                                      @Param("teacherId") String teacherId,
                                                      @Param("schoolId") String schoolId);

    /**
     * 教师评-排名情况接口
     */
    @POST("evaTch/personalAllEvaData")
    XLCall<RE_EvalResultRankList> queryEvalResultRankList(@Param("evalId") String evalId,
                                                              @Param("schoolId") String schoolId,
                                                              @Param("page") int page,
                                                              @Param("pageSize") int pageSize);

    /**
     * 教师评-自评接口
     */
    @POST("evaTch/personalRank")
    XLCall<RE_EvalResultSelfScore> queryEvalResultSelfScore(@Param("teacherId") String teacherId,
                                                                @Param("evalId") String evalId,
                                                                @Param("schoolId") String schoolId);

    /**
     * 教师评-自评或互评提交
     */
    @POST("evaTch/selfOrAssessment")
    XLCall<RE_AssessmentSubmit> selfOrAssessmentSubmit(@Param("evalId") String evalId,
                                                           @Param("rateType") int rateType,
                                                           @Param("resultFileListStr") String resultFileListStr,
                                                           @Param("schoolId") String schoolId,
                                                           @Param("score") String score,
                                                           @Param("selfType") int selfType,
                                                           @Param("summary") String summary,
                                                           @Param("tocId") String tocId,
                                                           @Param("teacherId") String teacherId);

    /**
     * Posts the evalId, schoolId and teacherId triple to evaTch/personalEvaInfo and returns the
     * result as an RE_PersonalEvaInfo.
     */
    @POST("evaTch/personalEvaInfo")
    XLCall<RE_PersonalEvaInfo> personalEvalInfo(@Param("evalId") String evalId,
                                                    @Param("schoolId") String schoolId,
                                                    @Param("teacherId") String teacherId);

    /**
     * 获取校内评同事完成的相关信息
     */
    @POST("evaTch/completeTeacherList")
    XLCall<RE_TeacherCompleteList> queryCompleteTeacher(@Param("evalId") String evalId,
                                                            @Param("rateType") int rateType,
                                                            @Param("schoolId") String schoolId,
                                                            @Param("tocId") String tocId);

}
