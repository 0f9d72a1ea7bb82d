/*
 * Declares the client-side contract for homework, exam, smart-work, supplementary-book,
 * study-group, comment and scantron requests. Each abstract method pairs a @POST path string with
 * arguments named by @Param and returns an XLCall typed with the model class for that endpoint's
 * result. Nothing here runs logic: callers go through the single shared instance ready, which
 * XLApiManager.ready().getApi(Api.class) supplies. Each call hands back an XLCall for the caller
 * to handle. The interface keeps no state between calls and enforces no order among them, so any
 * sequence of requests is kept by the code that calls these methods.
 */
package net.fenrezo.xuelets.homework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerCard;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamAverageRank;
import net.fenrezo.xuelets.examV2.model.RE_ExamFilterData;
import net.fenrezo.xuelets.examV2.model.RE_ExamGetStatus;
import net.fenrezo.xuelets.examV2.model.RE_ExamInfo;
import net.fenrezo.xuelets.examV2.model.RE_ExamJudgeEdit;
import net.fenrezo.xuelets.examV2.model.RE_ExamList;
import net.fenrezo.xuelets.examV2.model.RE_ExamQuestionImg;
import net.fenrezo.xuelets.examV2.model.RE_ExamQuestionTable;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreDistribution;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreLevel;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreRate;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreTable;
import net.fenrezo.xuelets.examV2.model.RE_ExamStatusDynamic;
import net.fenrezo.xuelets.examV2.model.RE_ExamStudentRank;
import net.fenrezo.xuelets.examV2.model.RE_ExamSubmitQuestion;
import net.fenrezo.xuelets.examV2.model.RE_ExamTeacherFunction;
import net.fenrezo.xuelets.examV2.model.RE_ExamV2Situation;
import net.fenrezo.xuelets.fastwork.model.RE_AddScantronQuestion;
import net.fenrezo.xuelets.fastwork.model.RE_GetScantronQuestions;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.homework.model.ArrangeWorkActiveDTO;
import net.fenrezo.xuelets.homework.model.ClassAndStudentModel;
import net.fenrezo.xuelets.homework.model.CommitList;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.model.RE_ChangeItem;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_Evaluation;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreSubjectFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetMoocsByUnit;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnitLabels;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GroupDetail;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;
import net.fenrezo.xuelets.homework.model.RE_HasSmartWorkRight;
import net.fenrezo.xuelets.homework.model.RE_InteractiveClasses;
import net.fenrezo.xuelets.homework.model.RE_InteractiveWorkGroups;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupList;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupParam;
import net.fenrezo.xuelets.homework.model.RE_PeriodType;
import net.fenrezo.xuelets.homework.model.RE_RecentlyGroupList;
import net.fenrezo.xuelets.homework.model.RE_ScoreRadarData;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;
import net.fenrezo.xuelets.homework.model.RE_StuWorkSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;
import net.fenrezo.xuelets.homework.model.RE_StudentSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkQuestionDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;
import net.fenrezo.xuelets.homework.model.RE_WorkSummary;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionStat;
import net.fenrezo.xuelets.homework.model.ReAddItemComment;
import net.fenrezo.xuelets.homework.model.ReClassSummary;
import net.fenrezo.xuelets.homework.model.ReCommunicateList;
import net.fenrezo.xuelets.homework.model.ReGetTargetList;
import net.fenrezo.xuelets.homework.model.Re_GetSmartQuestions;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.model.Re_SubmitSmartWork;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentDetail;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentList;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkQueSummary;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkStudentSummary;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.model.UnitDetailDTO;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.jiaofuwork.answer.UserAnswerTiny;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_JiaoFuQuestion;
import net.fenrezo.xuelets.jiaofuwork.model.RE_SubmitGroupItem;

/**
 * Several result types serve more than one path. RE_GetWorkInfos comes back from the teacher,
 * student and coachTask work lists, and RE_StudentWorkList from three cloudwork/intelligent lists.
 * RE_ExamGetStatus is the result of both getExamStatus and submitExam, and RE_ExamSubmitQuestion
 * of both submitQuestion and getExamRemainTime. Two names are overloaded and Java picks by
 * argument count: submitHomework takes 17 arguments on the teacher path and 2 on the student path,
 * and getGroupRankList takes none for groupParams and 4 for groupRank. Boxed Integer or Long
 * parameters, such as page, pageSize, score and endTime, accept null where an int or long would
 * not compile.
 */
public interface Api {


    /**
     * Fields in an interface are implicitly public, static and final, so ready is assigned once,
     * when Api is initialized, from whatever XLApiManager.ready().getApi(Api.class) returns, and
     * every caller writing Api.ready shares that one object. The initializer runs the first time
     * any code reads Api.ready. XLApiManager.ready() must therefore already work at that moment.
     * If it throws there, Java reports ExceptionInInitializerError, and every later access to Api
     * fails with NoClassDefFoundError instead of retrying.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * 获取老师发布作业列表
     */
    @POST("teacherWork/v3/workInfos")
    XLCall<RE_GetWorkInfos> getTeacherWorkInfos(@Param("timeline") String timeline,
                                                @Param("studentId") String studentId,
                                                @Param("correctStatus") String correctStatus,
                                                @Param("workTypes") ArrayList<String> workTypes,
                                                @Param("subjects") ArrayList<String> subjects,
                                                @Param("classes") ArrayList<String> classes,
                                                @Param("history") String history,
                                                @Param("timeType") String timeType,
                                                @Param("schoolId") String schoolId,
                                                @Param("dbVersion") String dbVersion);

    /**
     * 获取学生答题历史列表
     */

    @POST("studentHomework/v3/workInfos")
    XLCall<RE_GetWorkInfos> getStudentWorkInfos(@Param("timeline") String timeline,
                                                @Param("studentId") String studentId,
                                                @Param("correctStatus") String correctStatus,
                                                @Param("workTypes") ArrayList<String> workTypes,
                                                @Param("subjects") ArrayList<String> subjects,
                                                @Param("classes") ArrayList<String> classes,
                                                @Param("history") String history,
                                                @Param("timeType") String timeType,
                                                @Param("schoolId") String schoolId,
                                                @Param("dbVersion") String dbVersion);

    /**
     * 获取作业筛选列表
     */
    @POST("cloudworkComm/v3/workPageFilter")
    XLCall<WorkPageFilter> workPageFilter(@Param("studentId") String studentId, @Param("schoolId") String schoolId);

    /**
     * 教师端和管理端获取作业详情
     */
    @POST("teacherWork/v3/getWorkStudentSummary")
    XLCall<Re_V3GetWorkStudentSummary> v3_getWorkStudentSummary(@Param("workId") String workId, @Param("classId") String classId);


    /**
     * 教师端获取未完成作业的学生
     */
    @POST("teacherWork/v3/getNotDoneStudents")
    XLCall<RE_GetNotDoneStudents> getNotDoneStudents(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 老师进度催促
     */
    @POST("teacherWork/v3/remindWork")
    XLCall<RE_Result> remindWork(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 删除作业
     */
    @POST("teacherWork/v3/deleteWork")
    XLCall<RE_Result> delWork(@Param("workId") String workId, @Param("workType") String workType);

    /**
     * 获取作业布置的班级列表
     */
    @POST("teacherWork/v3/getWorkClass")
    XLCall<RE_ClassList> v3_getWorkClass(@Param("workId") String workId);

    /**
     * 隐藏或显示学生答案
     */
    @POST("teacherWork/v3/hideAnswer")
    XLCall<RE_Result> hideAnswer(@Param("workId") String workId, @Param("answerId") String answerId, @Param("hideSign") String hideSign);


    /**
     * V3老师，指定学生详情
     */
    @POST("teacherWork/v3/getStudentDetail")
    XLCall<Re_V3GetStudentDetail> v3_getStudentDetail(@Param("workId") String workId, @Param("studentId") String studentId);

    /**
     * 教师端获取按题目错题率排序的题目列表 与班级信息
     */
    @POST("teacherWork/v3/getWorkQueSummary")
    XLCall<Re_V3GetWorkQueSummary> v3_getWorkQueSummary(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 老师对作业全班作业点评
     */

    @POST("teacherWork/v3/commentWork")
    XLCall<RE_Result> v3_commentWork(@Param("workId") String workId, @Param("commentContent") String commentContent, @Param("tapeFile") String tapeFile,
                                     @Param("tapeFileTime") long tapeFileTime);

    /**
     * 根据班级id获取学生list
     */
    @POST("teacherWork/v3/getStudentList")
    XLCall<Re_V3GetStudentList> v3_getStudentList(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 老师获取学生作业结果详情
     */
    @POST("studentHomework/v3/getWorkDetail")
    XLCall<RE_GetWorkDetail> v3_getStudentHomeworkDetail(@Param("workId") String workId,
                                                         @Param("classId") String classId,
                                                         @Param("studentId") String studentId,
                                                         @Param("schoolId") String schoolId);


    /**
     * 老师指定学生详情题目信息
     */
    @POST("studentHomework/v3/getQuestionDetail")
    XLCall<RE_StudentWorkQuestionDetail> getHomeworkQuestionDetail(@Param("workId") String workId,
                                                                   @Param("answerId") String answerId,
                                                                   @Param("studentId") String studentId,
                                                                   @Param("schoolId") String schoolId);

    /**
     * 老师端获取指定题目作答详情预览
     */
    @POST("teacherWork/v3/getItemDetail")
    XLCall<RE_V3GetQuestionAnswerDetail> v3_getItemDetail(@Param("workId") String workId,
                                                          @Param("classId") String classId,
                                                          @Param("itemId") String itemId,
                                                          @Param("studentId") String studentId,
                                                          @Param("schoolId") String schoolId);

    /**
     * 教师获取老师的常规点评列表
     */
    @POST("teacherWork/v3/getTchRegularComment")
    XLCall<TeacherWorkCommentList> v3_getTchRegularComment();

    /**
     * 根据学生id和作业id查看进度
     */
    @POST("studentHomework/v3/getWorkStat")
    XLCall<RE_V3GetWorkState> v3_getWorkStat(@Param("workId") String workId,
                                             @Param("classId") String classId,
                                             @Param("studentId") String studentId,
                                             @Param("schoolId") String schoolId);

    /**
     * 获取答题卡原图
     */
    @POST("exam/answer/getOriginalImage")
    XLCall<RE_ExamAnswerCard> getExamV2AnswerCard(@Param("eeId") String eeId, @Param("studentId") String studentId);

    /**
     * 考试答题详情
     */
    @POST("exam/answer/answerDetail")
    XLCall<RE_ExamAnswerDetail> examV2AnswerDetail(@Param("eeId") String eeId, @Param("viewStudentId") String viewStudentId);

    /**
     * 获取考试状态
     */
    @POST("exam/answer/getExamStatus")
    XLCall<RE_ExamGetStatus> examV2GetStatus(@Param("eeId") String eeId);

    /**
     * 提交考试
     */
    @POST("exam/answer/submitExam")
    XLCall<RE_ExamGetStatus> examV2SubmitExam(@Param("eeId") String eeId, @Param("submitType") int submitType);

    /**
     * 提交考试单题答案
     */
    @POST("exam/answer/submitQuestion")
    XLCall<RE_ExamSubmitQuestion> examV2SubmitQuestion(@Param("eeId") String eeId,
                                                       @Param("qId") String qId,
                                                       @Param("content") String content,
                                                       @Param("fileList") String fileList,
                                                       @Param("finishTime") long finishTime,
                                                       @Param("itemType") int itemType);

    /**
     * 获取考试剩余时间
     */
    @POST("exam/answer/getExamRemainTime")
    XLCall<RE_ExamSubmitQuestion> getExamRemainTime(@Param("eeId") String eeId);

    /**
     * 考试平均分排名
     */
    @POST("exam/statistic/averageRank")
    XLCall<RE_ExamAverageRank> getExamV2AverageRank(@Param("examId") String examId, @Param("schoolId") String schoolId);

    /**
     * 考试基本信息
     */
    @POST("exam/info")
    XLCall<RE_ExamInfo> getExamV2BaseInfo(@Param("eeId") String eeId);

    /**
     * 管理端考试筛选条件
     */
    @POST("exam/manageScreen")
    XLCall<RE_ExamFilterData> getExamV2FilterTeacherManager();

    /**
     * 阅卷考试筛选条件
     */
    @POST("exam/markScreen")
    XLCall<RE_ExamFilterData> getExamV2FilterTeacherMark();

    /**
     * 教师考试筛选条件
     */
    @POST("exam/tchScreen")
    XLCall<RE_ExamFilterData> getExamV2FilterTeacherNormal(@Param("roleType") String roleType);

    /**
     * 判断考试能否编辑
     */
    @POST("exam/judgeEditExam")
    XLCall<RE_ExamJudgeEdit> getExamV2JudgeEdit(@Param("eeId") String eeId);

    /**
     * 管理端考试列表
     */
    @POST("exam/manageList")
    XLCall<RE_ExamList> getExamV2ManagerIndexList(@Param("answerType") String answerType,
                                                  @Param("eType") String eType,
                                                  @Param("uType") String uType,
                                                  @Param("paperType") String paperType,
                                                  @Param("subjectId") String subjectId,
                                                  @Param("markingType") String markingType,
                                                  @Param("grade") String grade,
                                                  @Param("page") Integer page,
                                                  @Param("pageSize") Integer pageSize);

    /**
     * 阅卷考试列表
     */
    @POST("exam/markList")
    XLCall<RE_ExamList> getExamV2MarkIndexList(@Param("markStatus") String markStatus,
                                               @Param("markingType") String markingType,
                                               @Param("uType") String uType,
                                               @Param("subjectId") String subjectId,
                                               @Param("page") Integer page,
                                               @Param("pageSize") Integer pageSize);

    /**
     * 修改分数段
     */
    @POST("exam/modifyScore")
    XLCall<RE_Result> getExamV2ModifyScoreLevel(@Param("eeId") String eeId,
                                                @Param("firstLevel") Integer firstLevel,
                                                @Param("secondLevel") Integer secondLevel,
                                                @Param("thirdLevel") Integer thirdLevel);

    /**
     * 考试题目分析表
     */
    @POST("exam/statistic/questSituation")
    XLCall<RE_ExamQuestionTable> getExamV2QuestionAnalyseTable(@Param("examId") String examId, @Param("classId") String classId,
                                                               @Param("schoolId") String schoolId);

    /**
     * 考试题目图片
     */
    @POST("exam/getExamPics")
    XLCall<RE_ExamQuestionImg> getExamV2QuestionImg(@Param("eeId") String eeId);

    /**
     * 考试学校班级信息
     */
    @POST("exam/examClassInfo")
    XLCall<RE_ExamSchoolClass> getExamV2SchoolClass(@Param("eeId") String eeId);

    /**
     * 考试学生成绩分析表
     */
    @POST("exam/statistic/studentSituation")
    XLCall<RE_ExamScoreTable> getExamV2ScoreAnalyseTable(@Param("examId") String examId,
                                                         @Param("classId") String classId,
                                                         @Param("schoolId") String schoolId,
                                                         @Param("page") Integer page,
                                                         @Param("pageSize") Integer pageSize);

    /**
     * 考试分数分布
     */
    @POST("exam/statistic/scoreDistribution")
    XLCall<RE_ExamScoreDistribution> getExamV2ScoreDistribution(@Param("examId") String examId, @Param("classId") String classId,
                                                                @Param("schoolId") String schoolId);

    /**
     * 考试分数段
     */
    @POST("exam/scoreSection")
    XLCall<RE_ExamScoreLevel> getExamV2ScoreLevel(@Param("eeId") String eeId);

    /**
     * 学生得分率
     */
    @POST("exam/statistic/studentScoreRate")
    XLCall<RE_ExamScoreRate> getExamV2ScoreRate(@Param("examId") String examId, @Param("studentId") String studentId);

    /**
     * 考试概况
     */
    @POST("exam/statistic/examSituation")
    XLCall<RE_ExamV2Situation> getExamV2Situation(@Param("examId") String examId, @Param("classId") String classId,
                                                  @Param("schoolId") String schoolId);

    /**
     * 考试状态动态
     */
    @POST("exam/examStatus")
    XLCall<RE_ExamStatusDynamic> getExamV2StatusDynamic(@Param("eeId") String eeId);

    /**
     * 学生考试列表
     */
    @POST("exam/studentList")
    XLCall<RE_ExamList> getExamV2StudentIndexList(@Param("page") Integer page, @Param("pageSize") Integer pageSize);

    /**
     * 考试学生排名
     */
    @POST("exam/statistic/studentRank")
    XLCall<RE_ExamStudentRank> getExamV2StudentRank(@Param("examId") String examId, @Param("classId") String classId,
                                                    @Param("schoolId") String schoolId);

    /**
     * 教师考试功能权限
     */
    @POST("exam/function")
    XLCall<RE_ExamTeacherFunction> getExamV2TeacherFunction();

    /**
     * 教师考试列表
     */
    @POST("exam/tchList")
    XLCall<RE_ExamList> getExamV2TeacherIndexList(@Param("answerType") String answerType,
                                                  @Param("classId") String classId,
                                                  @Param("eType") String eType,
                                                  @Param("uType") String uType,
                                                  @Param("paperType") String paperType,
                                                  @Param("subjectId") String subjectId,
                                                  @Param("roleType") String roleType,
                                                  @Param("page") Integer page,
                                                  @Param("pageSize") Integer pageSize);

    /**
     * 获取题目列表
     */
    @POST("teacherWork/v3/getQuestions")
    XLCall<RE_GetQuestions> getQuestions(@Param("isgame") int isgame,
                                         @Param("lessonId") String lessonId,
                                         @Param("workType") int workType,
                                         @Param("queType") String queType,
                                         @Param("symbol") String symbol,
                                         @Param("lblId") String lblId,
                                         @Param("isPaging") String isPaging,
                                         @Param("pageNo") int pageNo,
                                         @Param("limit") int limit);

    /**
     * 删除一道出题
     */
    @POST("teacherWork/v3/delMyQuestion")
    XLCall<RE_Result> delQuestion(@Param("queId") String queId, @Param("wrappedQueId") String wrappedQueId);

    /**
     * Posts one question id as queId to teacherWork/v3/getChangeItems and reads the reply into
     * RE_ChangeItem. It is the only argument sent, so the caller must already hold the id of the
     * question the reply is about. The same queId key also appears in delQuestion, which sends
     * wrappedQueId alongside it.
     */
    @POST("teacherWork/v3/getChangeItems")
    XLCall<RE_ChangeItem> getChangeItems(@Param("queId") String queId);

    /**
     * Shares the path teacherWork/v3/getClassAndStudent with getClassAndStudentForSmart, and both
     * read the reply into ClassAndStudentModel. The only difference is that this one sends no
     * parameters, while the other adds workType as an int. The two are separate names, not
     * overloads, so a caller chooses which request body goes out by picking the method.
     */
    @POST("teacherWork/v3/getClassAndStudent")
    XLCall<ClassAndStudentModel> getClassAndStudent();

    @POST("teacherWork/v3/submitHomework")
    XLCall<RE_Result> submitHomework(@Param("workType") int workType,
                                     @Param("lessonId") String unitId,
                                     @Param("lessonName") String unitName,
                                     @Param("subjectId") String subjectId,
                                     @Param("subjectName") String subjectName,
                                     @Param("gradeNum") String gradeNum,
                                     @Param("subobjItemNum") String subobjItemNum,
                                     @Param("objItemNum") String objItemNum,
                                     @Param("workContent") String workContent,
                                     @Param("tapeFile") HashMap attachment,
                                     @Param("resources") ArrayList resources,
                                     @Param("pubTime") String pubTime,
                                     @Param("takeWorkTime") long takeWorkTime,
                                     @Param("questions") ArrayList questions,
                                     @Param("classess") ArrayList classes,
                                     @Param("students") ArrayList students,
                                     @Param("interactiveGroupWork") int isGroupWork);

    /**
     * V3获取群发设置
     */
    @POST("teacherWork/v3/getClassAndStudent")
    XLCall<ClassAndStudentModel> getClassAndStudentForSmart(@Param("workType") int workType);


    /**
     * 获取智能作业题目
     */

    @POST("cloudwork/intelligent/challenge")
    XLCall<Re_GetSmartQuestions> getSmartWorkQuestions(@Param("unitId") String unitId, @Param("workId") String workId);

    /**
     * 智能作业学生获取当前题目作答历史
     */
    @POST("cloudwork/intelligent/stu/thisHistory")
    XLCall<Re_SmartWorkAnswerDetail> getSmartWorkQuestionsWithAnswer(@Param("challengeId") String challengeId);


    /**
     * 新增或修改题目
     */
    @POST("teacherWork/v3/addOrModifyQuestion")
    XLCall<RE_Result> addOrModifyQuestion(@Param("question") M_CreateHomeWorkQuestion question);

    /**
     * 我要出智能题提交作业
     */
    @POST("cloudwork/intelligent/submit")
    XLCall<Re_SubmitSmartWork> submitSmartWork(@Param("challengeId") String challengeId, @Param("ansQueJSON") List<M_SmartUserSubmitAnswer> ansQueJSON, @Param("totalNum") int totalNum, @Param("unitId") String unitId, @Param("workId") String workId);


    /**
     * V3学生获取多功能作业题目分析
     */
    @POST("cloudworkComm/v3/wrongQuestionStat")
    XLCall<RE_WrongQuestionStat> getWrongQuestionStat(@Param("workId") String workId, @Param("classId") String classId);


    /**
     * V3 获取多功能作业，错题板
     */

    @POST("cloudworkComm/v3/wrongQuestionList")
    XLCall<RE_WrongQuestionList> getWrongQuestionList(@Param("workId") String workId, @Param("classId") String classId,
                                                      @Param("studentId") String studentId,
                                                      @Param("page") int page);

    /**
     * 教师获取智能题右下角统计
     */
    @POST("cloudwork/intelligent/tch/overview")
    XLCall<RE_SmartWorkTeaOverView> getSmartWorkTeaOverview(@Param("workId") String workId, @Param("classId") String classId);


    /**
     * 教师获取智能作业右上角分数统计信息
     */
    @POST("cloudwork/intelligent/tch/evaluation")
    XLCall<RE_Evaluation> evaluation();


    /**
     * V3 获取教师作业板错题列表
     */
    @POST("cloudwork/intelligent/wrongQuestionList")
    XLCall<RE_WrongQuestionList> getSmartWrongQuestionList(@Param("workId") String workId, @Param("classId") String classId,
                                                           @Param("studentId") String studentId,
                                                           @Param("page") int page);

    /**
     * 智能作业错题统计
     */
    @POST("cloudwork/intelligent/wrongQuestionStat")
    XLCall<RE_WrongQuestionStat> getSmartWrongQuestionStat(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 教师获取智能作业详情
     */
    @POST("cloudwork/intelligent/tch/workDetail")
    XLCall<RE_SmartWorkDetailTea> getSmartWorkDetailTea(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * 学生获取智能作业详情
     */
    @POST("cloudwork/intelligent/stu/workDetail")
    XLCall<RE_SmartWorkDetailStu> getSmartWorkDetailStu(@Param("workId") String workId, @Param("studentId") String studentId);


    /**
     * 获取作业挑战列表
     */
    @POST("cloudwork/intelligent/workChallengeList")
    XLCall<RE_StudentWorkList> getWorkChallengeList(
            @Param("classId") String classId,
            @Param("workId") String workId,
            @Param("studentId") String studentId);

    /**
     * 获取学生挑战列表
     */
    @POST("cloudwork/intelligent/stuChallengeList")
    XLCall<RE_StudentWorkList> studentWorkList(@Param("studentId") String studentId, @Param("workId") String workId);

    /**
     * V3 获取作业板对比阵法雷达数据
     */
    @POST("cloudwork/intelligent/getScoreRadarData")
    XLCall<RE_ScoreRadarData> getScoreRadarData(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * V3 智能作业
     * 教师获取智能作业总情况(已点赞发送量等)
     */
    @POST("cloudwork/intelligent/getVitalityNum")
    XLCall<RE_SmartTotal> getIntelligentWorkOverview(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * V3
     * 已经推荐的青龙堂列表 nearest
     */
    @POST("cloudwork/intelligent/nearest")
    XLCall<RE_StudentWorkList> getSmartWorkTeaNearest(
            @Param("workId") String workId,
            @Param("classId") String classId,
            @Param("studentId") String studentId);

    /**
     * 教师端总结完成作业
     */
    @POST("cloudwork/intelligent/tch/overwork")
    XLCall<RE_Result> overWork(@Param("workId") String workId);


    /**
     * 分发的智能作业学生集合
     */
    @POST("cloudwork/intelligent/tch/classSummary")
    XLCall<ReClassSummary> classSummary(@Param("workId") String workId, @Param("classId") String classId);

    /**
     * V3 设置默认教辅书
     */
    @POST("teacherWork/setDefExtBook")
    XLCall<RE_Result> setDefExtBook(@Param("bookId") String bookId, @Param("extBookIds") List<String> extBookIds);


    /**
     * V3 获取默认教辅书
     */
    @POST("teacherWork/getDefSupplementaryBooks")
    XLCall<RE_GetDefSupplementaryBooks> getDefSupplementaryBooks(@Param("bookId") String bookId);

    /**
     * V3 获取教辅书列表
     */
    @POST("teacherWork/getSupplementaryBooks")
    XLCall<RE_GetSupplementaryBooks> getSupplementaryBooks(@Param("bookId") String bookId);


    /**
     * V3 更换教辅书
     */
    @POST("teacherWork/v3/changeExtBook")
    XLCall<RE_Result> changeExtBook(@Param("bookId") String bookId, @Param("extBookId") String extBookId);

    /**
     * V3 获取已有标签列表
     */
    @POST("teacherWork/getUnitLabels")
    XLCall<RE_GetUnitLabels> getUnitLabels(@Param("unitId") String unitId);

    /**
     * Sends bookId, lessonId and wrappedQueId to teacherWork/v3/copyQuestion and gets back only an
     * RE_Result. The wrappedQueId key is the same one delQuestion sends. A caller that lists
     * questions through getQuestions with a lessonId can therefore supply the same lesson and
     * wrapped question ids here. Nothing in the signature links the three values, so keeping them
     * consistent is the caller's job.
     */
    @POST("teacherWork/v3/copyQuestion")
    XLCall<RE_Result> copyQuestion(@Param("bookId") String bookId,
                                   @Param("lessonId") String lessonId,
                                   @Param("wrappedQueId") String wrappedQueId);


    /**
     * V3 获取推荐分组
     */
    @POST("studygroup/teacher/recentlyGroupList")
    XLCall<RE_RecentlyGroupList> recentlyGroupList(@Param("classId") String classId, @Param("periodType") String periodType, @Param("subjectId") String subjectId);

    /**
     * V3 巩固阵法
     */
    @POST("studygroup/teacher/getGroupList")
    XLCall<RE_LearnGroupList> getGroupListByClass(@Param("classId") String classId);

    /**
     * V3 巩固阵法
     */
    @POST("studygroup/teacher/viewGroup")
    XLCall<RE_GroupDetail> getGroupChildListByGroupId(@Param("groupId") String groupId);

    /**
     * V3 巩固阵法筛选班级
     */
    @POST("studygroup/teacher/getClassList")
    XLCall<RE_GetLearnScoreClassFilterList> getLearnScoreClassFilterList();

    /**
     * V3 巩固阵法筛选科目
     */
    @POST("studygroup/teacher/getClassSubject")
    XLCall<RE_GetLearnScoreSubjectFilterList> getLearnScoreSubjectFilterList();

    /**
     * V3 巩固阵法创建阵法参数
     */
    @POST("studygroup/teacher/groupParams")
    XLCall<RE_LearnGroupParam> getGroupRankList();

    /**
     * V3 阵法排名
     */
    @POST("studygroup/teacher/groupRank")
    XLCall<RE_GroupRankList> getGroupRankList(@Param("classId") String classId, @Param("groupId") String groupId, @Param("periodType") String periodType, @Param("subjectId") String subjectId);

    /**
     * 创建阵法获取学情列表
     */
    @POST("studygroup/teacher/studentRank")
    XLCall<RE_StudentScoreList> getStudentRankList(@Param("classId") String classId, @Param("periodType") String periodType, @Param("subjectId") String subjectId);


    /**
     * appCenter添加意见反馈
     */
    @POST("appCenter/solutionFeedback")
    XLCall<RE_Result> solutionFeedback(@Param("solutionId") String solutionId, @Param("type") String type);

    /**
     * 获取周期参数
     */
    @POST("studygroup/teacher/getPeriodTypes")
    XLCall<RE_PeriodType> getPeriodList();


    /**
     * v3获取互动作业列表
     */
    @POST("interactiveWork/v3/groups")
    XLCall<RE_InteractiveWorkGroups> getInteractiveGroups();

    /**
     * v3互动作业id获取班级列表
     */
    @POST("interactiveWork/v3/classes")
    XLCall<RE_InteractiveClasses> getInteractiveClasses(@Param("groupId") String groupId);


    /**
     * V3 作业板统计信息
     */
    @POST("cloudwork/intelligent/tch/stuSummary")
    XLCall<RE_StudentSummary> stuSummary(@Param("studentId") String studentId, @Param("workId") String workId);

    /**
     * 学生智能作业总结
     */
    @POST("cloudwork/intelligent/stu/workSummary")
    XLCall<RE_StuWorkSummary> stuWorkSummary(@Param("workId") String workId, @Param("studentId") String studentId);


    /**
     * V3 教师端作业板，某一题
     */
    @POST("cloudwork/intelligent/stu/thisSummary")
    XLCall<RE_WorkSummary> smartQuestionHead(@Param("challengeId") String challengeId);

    /**
     * V3 根据作业id获取教辅题目
     */
    @POST("studentHomework/v3/challenge")
    XLCall<RE_JiaoFuQuestion> getJiaoFuQuestion(@Param("workId") String workId);


    /**
     * 学生提交作业
     */
    @POST("studentHomework/v3/subHomework")
    XLCall<RE_Result> submitHomework(@Param("toSubmitType") int toSubmitType,
                                     @Param("workId") String workId);


    /**
     * V3 是否有智能作业权限
     */
    @POST("cloudwork/intelligent/tch/hasSmartWorkRights")
    XLCall<RE_HasSmartWorkRight> hasSmartWorkRights();

    /**
     * 获取课辅作业列表
     */
    @POST("coachTask/workInfos")
    XLCall<RE_GetWorkInfos> getWorkList(@Param("studentId") String studentId,
                                        @Param("schoolId") String schoolId,
                                        @Param("correctStatus") String correctStatus);


    /**
     * V3 点赞智能作业
     */

    @POST("cloudwork/intelligent/praise")
    XLCall<RE_Result> praise(@Param("challengeId") String challengeId, @Param("workId") String workId);

    /**
     * V3 取消点赞智能作业
     */

    @POST("cloudwork/intelligent/unPraise")
    XLCall<RE_Result> unPraise(@Param("challengeId") String challengeId, @Param("workId") String workId);


    /**
     * V3 点赞或取消点赞
     */
    @POST("teacherWork/v3/praiseOrUnpraise")
    XLCall<RE_Result> praiseOrUnpraise(@Param("workId") String workId, @Param("answerId") String answerId, @Param("type") String type);

    /**
     * V3 老师批改作业
     */
    @POST("teacherWork/v3/correctAnswer")
    XLCall<RE_Result> correctAnswer(@Param("workId") String workId, @Param("answerId") String answerId, @Param("studentId") String studentId,
                                    @Param("score") String score, @Param("commentContent") String commentContent, @Param("tapeFile") String tapeFile,
                                    @Param("tapeFileTime") long tapeFileTime);

    /**
     * V3 显示错题
     */

    @POST("cloudworkComm/v3/showWrongQueTab")
    XLCall<Re_ShowWrongQueTab> showWrongQueTab(@Param("workId") String workId);


    /**
     * V3 获取评论列表
     */
    @POST("cloudworkComm/v3/commentPageList")
    XLCall<ReCommunicateList> commentPageList(@Param("workId") String workId, @Param("itemId") String itemId, @Param("teacherOnly") int teacherOnly,
                                              @Param("endTime") Long endTime, @Param("studentId") String studentId, @Param("schoolId") String schoolId);

    /**
     * V3 删除评论列表
     */
    @POST("cloudworkComm/v3/deleteItemComments")
    XLCall<RE_Result> deleteItemComments(@Param("commentIds") List<String> commentIds, @Param("userIds") List<String> userIds, @Param("workId") String workId, @Param("workItemId") String workItemId);


    /**
     * V3 添加评论
     */
    @POST("cloudworkComm/v3/addItemComment")
    XLCall<ReAddItemComment> addItemComment(@Param("workId") String workId, @Param("workItemId") String workItemId, @Param("context") String context,
                                            @Param("targetUserJson") List<TargetUserDTO> targetUserJson, @Param("studentId") String studentId, @Param("schoolId") String schoolId);


    /**
     * V3 获取班级、学生列表
     */
    @POST("cloudworkComm/v3/targetList")
    XLCall<ReGetTargetList> targetList(@Param("workId") String workId);


    /**
     * Takes no arguments and posts to actives/arrangeWorkActive. The reply is read into
     * ArrangeWorkActiveDTO, one of the few results here whose type does not start with RE_ or Re_.
     * Because nothing is sent, the reply can only vary with whatever state the XLApiManager
     * instance carries for every request.
     */
    @POST("actives/arrangeWorkActive")
    XLCall<ArrangeWorkActiveDTO> arrangeWorkActive();

    /**
     * 老师布置智能作业
     */
    @POST("cloudwork/intelligent/tch/arrangementWork")
    XLCall<RE_Result> arrangementWork(@Param("aimScore") String aimScore,
                                      @Param("bookId") String bookId,
                                      @Param("classList") ArrayList classList,
                                      @Param("publishTime") String publishTime,
                                      @Param("punitId") String punitId,
                                      @Param("punitName") String punitName,
                                      @Param("studentList") ArrayList studentList,
                                      @Param("unitId") String unitId,
                                      @Param("unitName") String unitName,
                                      @Param("alertTime") long alertTime,
                                      @Param("workClaim") String workClaim);

    /**
     * 老师获取学生列表
     */
    @POST("cloudwork/intelligent/stuList")
    XLCall<RE_SmartWorkStudentModel> getStudentList(@Param("classId") String classId, @Param("workId") String workId, @Param("studentId") String studentId);

    /**
     * 扫描答题
     */
    @POST("scantron/getQuestions")
    XLCall<RE_GetScantronQuestions> getScantronQuestions(@Param("workId") String workId, @Param("schoolId") String schoolId);

    /**
     * 扫描答题
     */
    @POST("scantron/addScantronQuestion")
    XLCall<RE_AddScantronQuestion> addScantronQuestion(@Param("questions") List<ScantronQuestionDto> questions);

    /**
     * 获取教师端作业详情的Unit概览
     */
    @POST("cloudwork/intelligent/tch/unitDetails")
    XLCall<UnitDetailDTO> getUnitDetails(@Param("bookId") String bookId);

    /**
     * [拼图]根据单元id获取教辅列表
     */
    @POST("coachTask/getMoocsByUnit")
    XLCall<RE_GetMoocsByUnit> getMoocsByUnit(@Param("unitId") String unitId);

    /**
     * Sends a typed List of UserAnswerTiny under answers. By contrast, submitAnswer below passes
     * its answer content as a prebuilt answerJson String. groupId is an int while groupItemId and
     * workItemId are Strings, so the two group-related ids are not interchangeable in Java.
     * queTime is a long, and rNum and wNum are ints, so none of these four can be null. The reply
     * is RE_SubmitGroupItem rather than the plain RE_Result that submitAnswer returns.
     */
    @POST("studentHomework/v3/submitGroupItem")
    XLCall<RE_SubmitGroupItem> submitGroupItem(@Param("workId") String workId,
                                               @Param("answers") List<UserAnswerTiny> answers,
                                               @Param("groupId") int groupId,
                                               @Param("groupItemId") String groupItemId,
                                               @Param("queTime") long queTime,
                                               @Param("rNum") int rNum,
                                               @Param("wNum") int wNum,
                                               @Param("workItemId") String workItemId);

    /**
     * 学生提交答案
     */
    @POST("studentHomework/v3/subAnswer")
    XLCall<RE_Result> submitAnswer(@Param("workId") String workId,
                                   @Param("answerId") String answerId,
                                   @Param("useTime") long useTime,
                                   @Param("score") Integer score,
                                   @Param("answerAudioKey") String answerAudioKey,
                                   @Param("answerAudioDuration") String answerAudioDuration,
                                   @Param("answerJson") String answerJson,
                                   @Param("answerFilejson") String answerFilejson);

    /**
     * Posts to teacherWork/v3/getDefaultWorkComments with no parameters and reads the reply into
     * CommitList. v3_getTchRegularComment above also takes no arguments but uses its own path and
     * reads into TeacherWorkCommentList. The two lists come from different endpoints and result
     * types, so one cannot stand in for the other.
     */
    @POST("teacherWork/v3/getDefaultWorkComments")
    XLCall<CommitList> getDefaultWorkComments();

}
