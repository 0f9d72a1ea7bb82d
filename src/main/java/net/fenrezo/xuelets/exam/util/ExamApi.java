/*
 * Declares the exam service's HTTP endpoints as annotated methods, and XLApiManager builds the
 * implementation, which is exposed once as the ready constant. Each method names a relative path
 * in @POST and maps each Java argument to a request key through @Param. It returns an XLCall typed
 * with the response model to be parsed. The calls cover filter options, teacher and student exam
 * lists, single-exam details, offline scoring and correction, statistics and deletion, and most of
 * them share the eeId key. Nothing here enforces an order of calls, but getFilter supplies lists
 * whose names match the filter keys of getIndexTeachList.
 */
package net.fenrezo.xuelets.exam.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.exam.model.CorrectionSubmitDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.model.RE_ExamListFilter;
import net.fenrezo.xuelets.exam.model.RE_ExamOverview;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLine;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamResultStudent;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.model.RE_GetAttendExamList;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.model.RE_OneExamDetail;
import net.fenrezo.xuelets.exam.model.RE_WrongAnswerAnalysis;

public interface ExamApi {

    /**
     * Interface fields are implicitly public static final, so this proxy is created once, when
     * ExamApi is first initialized, and every caller shares it through ExamApi.ready.
     */
    ExamApi ready = XLApiManager.ready().getApi(ExamApi.class);

    /**
     * 获取所有筛选条件数据
     */
    @POST("exam/common/getExamQueryParam")
    XLCall<RE_ExamListFilter> getFilter();

    @POST("exam/management/newListExam")
    XLCall<RE_ExamIndexList> getIndexTeachList(@Param("classIdList") List<String> classIdList,
                                               @Param("examType") String examType,
                                               @Param("grade") int grade,
                                               @Param("nExamType") String nExamType,
                                               @Param("sourceType") String sourceType,
                                               @Param("subjectId") String subjectId,
                                               @Param("type") int type,
                                               @Param("semester") int semester,
                                               @Param("page") int page,
                                               @Param("pageSize") Integer pageSize);

    /**
     * 获取一场考试详情
     */
    @POST("exam/management/oneExam")
    XLCall<RE_OneExamDetail> getSingleExamDetail(@Param("eeId") String examEditionId,
                                                 @Param("eneId") String examNumberId);

    /**
     * 获取考试的学生考试结果列表 (老师权限)
     */
    @POST("exam/management/examStudents")
    XLCall<RE_ExamResultStudent> getResultStudent(@Param("classId") String classId,
                                                  @Param("eeId") String eeId,
                                                  @Param("state") Integer state,
                                                  @Param("type") Integer type,
                                                  @Param("page") int page,
                                                  @Param("pageSize") Integer pageSize);

    /**
     * 获取班级考试列表
     */
    @POST("exam/tch/getAttendExamList")
    XLCall<RE_GetAttendExamList> getAttendExamList(
            @Param("classId") String classId,
            @Param("eeId") String eeId);


    /**
     * Sends scores and student ids as two separate lists under one classId and eeId; the reply is
     * only the base RE_Result and carries no exam model.
     */
    @POST("exam/tch/editScore")
    XLCall<RE_Result> editScore(@Param("classId") String classId,
                                @Param("eeId") String eeId,
                                @Param("scoreList") List<String> scoreList,
                                @Param("studentIdList") List<String> studentIdList);

    /**
     * The Java name differs from the path editMissing; the int type is sent as given for the
     * single studentId under the classId and eeId passed with it.
     */
    @POST("exam/offlineExam/editMissing")
    XLCall<RE_Result> editExamStudentStatus(
            @Param("classId") String classId,
            @Param("eeId") String eeId,
            @Param("studentId") String studentId,
            @Param("type") int type);

    /**
     * Takes only classId and eeId and parses the reply into RE_ExamQuestionsUnderLine.
     */
    @POST("exam/management/analysis")
    XLCall<RE_ExamQuestionsUnderLine> getExamQuestionsTeach(@Param("classId") String classId,
                                                            @Param("eeId") String eeId);


    /**
     * 线上 答题分析 查询单个题目的情况
     */
    @POST("exam/management/answerDetail")
    XLCall<RE_GetQuestionDetail> getQuestionDetail(@Param("classId") String classId,
                                                   @Param("eeId") String eeId,
                                                   @Param("qId") String qId);

    /**
     * 线上 错题分析
     */
    @POST("exam/management/wrongAnswerAnalysisData")
    XLCall<RE_WrongAnswerAnalysis> getOverviewWrongAnalysis(@Param("classId") String classId,
                                                            @Param("eeId") String eeId);

    /**
     * 学生考试列表
     */
    @POST("exam/student/getAttendExamList")
    XLCall<RE_ExamStuList> getExamStuList(@Param("schoolId") String schoolId,
                                          @Param("studentId") String studentId,
                                          @Param("page") int page,
                                          @Param("pageSize") Integer pageSize);

    /**
     * Takes only eeId and studentId, with no class or school key, unlike the online result call
     * declared after it, which also sends schoolId.
     */
    @POST("exam/management/studentExamDetail")
    XLCall<RE_ExamQuestionsUnderLineStu> getExamQuestionsUnderLineStu(@Param("eeId") String eeId,
                                                                      @Param("studentId") String studentId);

    /**
     * 线上 学生 的考试结果详情
     */
    @POST("exam/management/detail")
    XLCall<RE_ExamQuestionsInLineStu> getExamQuestionsInlineResultStu(@Param("eeId") String eeId,
                                                                      @Param("schoolId") String schoolId,
                                                                      @Param("studentId") String studentId);

    /**
     * 获取学生考试结果的头部信息
     */
    @POST("exam/common/getExamHeadData")
    XLCall<RE_ExamHeadInfo> getExamDetailHeadInfo(@Param("eeId") String eeId,
                                                  @Param("eneId") String eneId);

    /**
     * 获取线下考试的考试详情
     */
    @POST("exam/offlineExam/getStudentStatistics")
    XLCall<RE_ExamStuUnderLineResult> getExamStuUnderLineResult(@Param("eeId") String eeId,
                                                                @Param("studentId") String studentId);

    /**
     * itemType and typeSort are primitive ints, so every request carries a number for both keys.
     */
    @POST("exam/offlineExam/getCorrectResult")
    XLCall<RE_GetCorrectResult> getCorrectResult(@Param("eeId") String eeId,
                                                 @Param("itemType") int itemType,
                                                 @Param("studentId") String studentId,
                                                 @Param("typeSort") int typeSort);

    /**
     * Shares the itemType key with getCorrectResult and adds sort and a single qId, together with
     * classId and eeId.
     */
    @POST("exam/offlineExam/getStudentAnswerList")
    XLCall<RE_GetStudentAnswerList> getStudentAnswerList(@Param("classId") String classId,
                                                         @Param("eeId") String eeId,
                                                         @Param("itemType") int itemType,
                                                         @Param("qId") String qId,
                                                         @Param("sort") int sort);

    /**
     * The whole CorrectionSubmitDTO object is passed under the single key submitStr.
     */
    @POST("exam/offlineExam/saveCorrectResult")
    XLCall<RE_Result> saveCorrectResult(@Param("submitStr") CorrectionSubmitDTO submitStr);

    /**
     * The Java parameter isPaper is sent under the key type, so a request shows type rather than
     * isPaper.
     */
    @POST("exam/statistics/getOrdinaryInfo")
    XLCall<RE_ExamOverview> getExamOverview(@Param("classId") String classId,
                                            @Param("eeId") String eeId,
                                            @Param("type") int isPaper);

    /**
     * Only eeId is sent, and the reply is the base RE_Result.
     */
    @POST("exam/management/delExam")
    XLCall<RE_Result> deleteExam(@Param("eeId") String eeId);
}
