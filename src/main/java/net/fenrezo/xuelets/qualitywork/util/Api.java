/*
 * Declares the HTTP endpoints of the quality-evaluation service as one interface. Each method is
 * bound to a server path by @POST, sends its arguments as named parameters through @Param, and
 * returns an XLCall typed with the matching response model. The shared instance `ready` is
 * obtained once from XLApiManager, and callers issue requests through it, for example
 * Api.ready.getEvalItem(...). Most calls are keyed by an evaluation id (evaId), and several also
 * take a student, class or item id.
 */
package net.fenrezo.xuelets.qualitywork.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.model.RE_AchievementReport;
import net.fenrezo.xuelets.qualitywork.model.RE_ClassInfo;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalIndexList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItemNavi;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalStudentList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalueMyselfList;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;
import net.fenrezo.xuelets.qualitywork.model.RE_GroupLeader;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryWeight;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public interface Api {

    /**
     * A field in an interface is implicitly public static final, so this proxy is built once when
     * Api is first initialised and is then reused by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * Fetches class information for a single evaluation, identified only by its evaId.
     */
    @POST("evaluation/direction/getClassInfo")
    XLCall<RE_ClassInfo> getClassInfo(@Param("evaId") String evaId);

    /**
     * @param schoolId    type = 1 时传，型号科目通过metas字段获取，类型2时传
     * @param evaMethod   评测方式 1=导向测评、2=互评、3=分层测评、4=体测
     * @param groupLeader 组长类型 1=成员评测 2=组长评测
     */
    @POST("evaluation/evaluationList")
    XLCall<RE_GetQualityEvalListInfos> getQualityEvalueList(@Param("evaMethod") int evaMethod,
                                                            @Param("groupLeader") int groupLeader,
                                                            @Param("pageIndex") int pageIndex,
                                                            @Param("schoolId") String schoolId,
                                                            @Param("stuId") String stuId);

    /**
     * Takes only the student id. The RE_GroupLeader result is the source for the groupLeader value
     * that getQualityEvalueList expects.
     */
    @POST("evaluation/groupLeader")
    XLCall<RE_GroupLeader> checkGroupLeader(@Param("stuId") String stuId);

    /**
     * methodType is sent under its own name. The evaluation and student ids select which
     * self-evaluation list comes back.
     */
    @POST("evaluation/evalGeneral")
    XLCall<RE_EvalueMyselfList> getEvalueMyselfList(@Param("evaId") String evaId,
                                                    @Param("methodType") int methodType,
                                                    @Param("stuId") String stuId);

    /**
     * Takes the same (evaId, classId) pair as getStudentEvalueList. This call reads the
     * item-oriented path, while getStudentEvalueList reads the student-oriented one.
     */
    @POST("evaluation/direction/item")
    XLCall<RE_EvalIndexList> getIndexEvalueList(@Param("evaId") String evaId, @Param("classId") String classId);

    /**
     * Counterpart of getIndexEvalueList with identical parameters. It returns the per-student
     * listing instead of the per-item one.
     */
    @POST("evaluation/direction/student")
    XLCall<RE_EvalStudentList> getStudentEvalueList(@Param("evaId") String evaId, @Param("classId") String classId);

    /**
     * The Java parameter typeId is sent as "methodType". The separate `type` argument goes out as
     * its own "type" parameter, so these two must not be swapped.
     */
    @POST("evaluation/evalItemNavi")
    XLCall<RE_EvalItemNavi> getEvalItemNavi(@Param("evaId") String evaId,
                                            @Param("itemId") String itemId,
                                            @Param("methodType") int typeId,
                                            @Param("stuId") String stuId,
                                            @Param("type") int type);

    /**
     * As with getEvalItemNavi, typeId travels under the key "methodType". The EvalItemDetail
     * entries in this result are what QualityWorkUtils turns into question views and refills with
     * saved answers.
     */
    @POST("evaluation/evalItem")
    XLCall<RE_EvalItem> getEvalItem(@Param("evaId") String evaId,
                                    @Param("itemId") String itemId,
                                    @Param("methodType") int typeId,
                                    @Param("stuId") String stuId);

    /**
     * Submits the whole answer list for one evaluation in a single request. The list is sent under
     * the key "answerList", and the call yields only a generic RE_Result.
     */
    @POST("evaluation/evalAnswer")
    XLCall<RE_Result> evalAnswer(@Param("answerList") List<SubmitEvalAnswerDetailDTO> answerDetailDTOList,
                                 @Param("evaId") String evaId,
                                 @Param("methodType") int methodType,
                                 @Param("stuId") String stuId);

    /**
     * 取综合素质测评详情
     */
    @POST("detail/stu")
    XLCall<RE_QualitySummaryEvalDetail> getEvalDetail(@Param("evaId") String evaId);


    /**
     * 获取综合素质测评单项列表
     * "evaId": "",      //测评Id
     * "itemId": "",     //项目Id
     * "hierarchy": 0    //层次 1=上层 2=下层
     */
    @POST("evaluation/academicDevelopment")
    XLCall<RE_QualitySummaryDetail> getQualitySumDetailList(@Param("evaId") String evaId, @Param("itemId") String itemId, @Param("hierarchy") int hierarchy);

    /**
     * 获取权重比例
     *
     * @param evaId     测评id
     * @param studentId 学生id
     * @return list
     */
    @POST("weight/checkItems")
    XLCall<RE_QualitySummaryWeight> getEvalWeightList(@Param("evaId") String evaId, @Param("studentId") String studentId);

    /**
     * 6: 学业成绩
     * 1100: 学习习惯
     * 1600: 身体发展
     * 1400: 品德行为
     * 1500: 兴趣爱好
     * 1700: 学业负担
     *
     * @return 报告, 概览, 各项的顺序定义
     */
    @POST("evaluation/dataReportPage")
    XLCall<RE_DataReportPage> getDataReportPage(@Param("evaId") String evaId);

    /**
     * These three report calls take the same evaId plus itemId pair and differ only in their path
     * and result model.
     */
    @POST("evaluation/dataAnalysisReport")
    XLCall<RE_DataAnalysisReport> getDataAnalysisReport(@Param("evaId") String evaId,
                                                        @Param("itemId") String itemId);

    /**
     * Same request shape as getDataAnalysisReport, but the result is an achievement report.
     */
    @POST("evaluation/achievementReport")
    XLCall<RE_AchievementReport> getAchievementReport(@Param("evaId") String evaId,
                                                      @Param("itemId") String itemId);

    /**
     * Its RE_AcademicBurden result carries the lists that QualityWorkUtils converts into repeat
     * and round-progress display models.
     */
    @POST("evaluation/academicBurden")
    XLCall<RE_AcademicBurden> getAcademicBurden(@Param("evaId") String evaId,
                                                @Param("itemId") String itemId);

}
