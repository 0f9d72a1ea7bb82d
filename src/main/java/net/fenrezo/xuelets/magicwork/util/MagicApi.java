/*
 * Declares the client's HTTP endpoints for app-center, practice, ranking, review and flashcard
 * features as methods of one interface. Each method names a POST path, maps its arguments to
 * request fields through @Param names, and returns an XLCall typed to the model the reply is
 * parsed into, such as Re_KnowledgePoint or Re_TeacherStatistics. Calls go through the shared
 * ready instance. getMagicClassUnitList and getSyncClassUnitList also take a leading @Cache
 * argument, a cache key that carries no @Param name.
 */
package net.fenrezo.xuelets.magicwork.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.model.RE_CardBook;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.card.model.RE_CurrentTask;
import net.fenrezo.xuelets.card.model.RE_FlashCardChallenge;
import net.fenrezo.xuelets.card.model.RE_HistoryCard;
import net.fenrezo.xuelets.card.model.RE_TaskExit;
import net.fenrezo.xuelets.card.model.RE_WrongQuestion;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppStoreList;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_GetMoocsByUnit;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_Knowledge;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterEnglishItem;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

/**
 * Several paths are shared: magic2/detail backs both getMagicStatisticsForStudent and
 * getMagicStatisticsForTeacher with identical parameters but different reply types, and
 * syncClass2/getBookRankForTeacher has forms with and without pageSize and pageIndex. The student
 * and teacher list calls for magic2, syncClass and competition differ only in path, traceIndex
 * against tchTraceIndex, and all return RE_GetSubCenterList. Arguments are not only strings:
 * paging uses int, flashcard times use long or Long, beginReview takes a boolean, the submit calls
 * pass a List of M_AnsQue named ansQueJSON, and addWQ passes two M_Card.CardImage values.
 */
public interface MagicApi {
    /**
     * Interface fields are implicitly public, static and final, so this one instance from
     * XLApiManager.ready().getApi is created once when the interface is initialized and shared by
     * every caller. If that lookup throws then, the first access fails with
     * ExceptionInInitializerError and later ones with NoClassDefFoundError, so the manager has to
     * be usable before any code touches MagicApi.ready.
     */
    MagicApi ready = XLApiManager.ready().getApi(MagicApi.class);

    /**
     * 获取所有APP列表
     */
    @POST("appCenterNew/productListV2")
    XLCall<RE_ProductList> getProductListV2(@Param("typeTag") String typeTag, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 获取app详情
     */
    @POST("appCenter/getAppStoreList")
    XLCall<RE_GetAppStoreList> getAppStoreList(@Param("pageIndex") String pageIndex, @Param("gradeIds") String gradeIds, @Param("subjectIds") String subjectIds);

    /**
     * Sends one appId to appCenter/getAppDetail and yields RE_GetAppDetail; unlike getAppStoreList
     * above it takes no page index or grade and subject filters.
     */
    @POST("appCenter/getAppDetail")
    XLCall<RE_GetAppDetail> getAppDetail(@Param("appId") String appId);

    /**
     * 获取魔法练习类型
     */
    @POST("magic2/traceIndex")
    XLCall<RE_GetSubCenterList> getMagicWorkListStu();
    /**
     * 获取魔法练习类型---老师端
     */
    @POST("magic2/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getMagicWorkListTeacher();

    /**
     * 获取子中心英语列表
     */
    @POST("appCenterNew/showAppInfo")
    XLCall<RE_GetSubCenterEnglishItem> getSubCenterEnglishItem();

    /**
     * 获取魔法练习列表
     */
    @POST("magic2/getUnitListNew")
    XLCall<RE_GetMagicClassUnitList> getMagicClassUnitList(@Cache String cacheKey
            , @Param("bookId") String bookId
            , @Param("productId") String productId
            , @Param("appType") String appType
            , @Param("studentId") String studentId);

    /**
     * 根据知识点章节id获取魔法镜完成明细
     */
    @POST("magic2/detail")
    XLCall<RE_GetMagicStuPrcDetail> getMagicStatisticsForStudent(@Param("unitId") String unitId
            , @Param("appType") String appType
            , @Param("pageSize") int pageSize
            , @Param("pageIndex") int pageIndex
            , @Param("classId") String classId
            , @Param("studentId") String studentId);

    /**
     * 根据知识点章节id获取魔法镜完成明细
     */
    @POST("magic2/detail")
    XLCall<Re_TeacherStatistics> getMagicStatisticsForTeacher(@Param("unitId") String unitId
            , @Param("appType") String appType
            , @Param("pageSize") int pageSize
            , @Param("pageIndex") int pageIndex
            , @Param("classId") String classId
            , @Param("studentId") String studentId);

    /**
     * 学生个人练习详情列表
     */
    @POST("magic2/userStatistics")
    XLCall<Re_getMagicStuPracticeDetailByPage> getMagicStuPracticeDetailByPage(@Param("unitId") String unitId
            , @Param("studentId") String studentId
            , @Param("pageSize") int pageSize
            , @Param("pageIndex") int pageIndex);

    /**
     * 未完成学生列表
     */
    @POST("magic2/unInvolveStu")
    XLCall<RE_NotDoneStudentsEntity> getMagicUnInvolveStu(@Param("bookId") String bookId
            , @Param("unitId") String unitId, @Param("classId") String classId, @Param("appType") String appType
            , @Param("pageIndex") int pageIndex);

    /**
     * 获取魔法练习题目
     */
    @POST("appCenter/getMagicWorkQuestion")
    XLCall<RE_GetMagicWorkQuestion> getMagicWorkQuestion(@Param("unitId") String unitId
            , @Param("appType") String appType
            , @Param("bookId") String bookId
            , @Param("practiceId") String practiceId
            , @Param("isPay") String isPay
    );

    /**
     * 获取魔法作业练习列表
     */
    @POST("syncClass/traceIndex")
    XLCall<RE_GetSubCenterList> getSyncPracticeListStu();

    /**
     * 获取魔法作业练习列表---老师端
     */
    @POST("syncClass/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getSyncPracticeListTeacher();



    /**
     * 老师端-获取练习班级数据
     */
    @POST("syncClass2/getBookRankForTeacher")
    XLCall<M_TeacherStudentRanking> getSyncBookRankForTeacher(@Param("unitId") String unitId
            , @Param("classId") String classId
            , @Param("studentId")String studentID);

    /**
     * 老师端-获取练习班级数据分页
     */
    @POST("syncClass2/getBookRankForTeacher")
    XLCall<M_TeacherStudentRanking> getSyncBookRankForTeacherByPage(@Param("unitId") String unitId
            , @Param("classId") String classId
            , @Param("pageSize") int pageSize
            , @Param("pageIndex") int pageIndex
            , @Param("studentId")String studentID);

    /**
     * 学生端-榜单接口
     */
    @POST("syncClass2/getBookRankForStudent")
    XLCall<RE_GetSyncClassBookRankForStudent> getSyncClassBookRankForStudent(@Param("bookId") String bookId
            , @Param("unitId") String unitId
            , @Param("studentId")String studentID);


    /**
     * 老师端-获取所有章节列表
     */
    @POST("syncClass2/getUnitList")
    XLCall<RE_GetSyncClassUnitList> getSyncClassUnitList(@Cache String key, @Param("bookId") String bookId, @Param("studentId") String studentId);

    /**
     * 老师端-获取已完成-未完成接口
     */
    @POST("syncClass2/unInvolveStu")
    XLCall<RE_NotDoneStudentsEntity> getSyncClassUnInvolveStu(@Param("bookId") String bookId, @Param("unitId") String unitId, @Param("classId") String classId);

    /**
     * 获取魔法作业题目列表
     */
    @POST("syncClass2/getSyncGameRand")
    XLCall<RE_GetSyncGameRand> getSyncGameRand(@Param("unitId") String unitId,@Param("studentId") String studentId);
    /**
     * 查看魔法作业是否下单
     */
    @POST("memberService/getOrderList")
    XLCall<RE_MagicOrderInfo> getMagicOrderInfo(@Param("productionId") String productionId);

    //获取学生个人练习详情
    @POST("syncClass2/getStuPracticeDetailByPage")
    XLCall<RE_getSyncStuPracticeDetailByPage> getSyncStuPracticeDetailByPage(@Param("unitId") String unitID,
                                                                             @Param("studentId") String studentID,
                                                                             @Param("pageSize")int pageSize,
                                                                             @Param("pageIndex") int pageIndex);

    //得到练习详情题目
    @POST("magic2/challengeHistoryQue")
    XLCall<RE_PracticeDetail> getChallengeHistoryQue(@Param("challengeId") String challengeId);


    /**
     * 提交魔法答案
     */
    @POST("appCenter/submitMagicWork")
    XLCall<RE_MagicResult> submitMagicWork(@Param("challengeId") String challengeId, @Param("unitId") String unitId
            , @Param("questionCount") String questionCount, @Param("beginTime") String beginTime
            , @Param("endTime") String endTime, @Param("practiceId") String practiceId
            , @Param("ansQueJSON") List<M_AnsQue> list
            , @Param("appType") String appType
            );



    /**
     * 按章节获取微课
     */
    @POST("coachTask/getMoocsByUnit")
    XLCall<RE_GetMoocsByUnit> getMoocsByUnit(@Param("unitId")String unitId);

    /**
     * 学生魔法知识点详情
     */
    @POST("magic2/knowledgePoint")
    XLCall<Re_KnowledgePoint> getKnowledgePoint(@Param("unitId") String unitId, @Param("classId") String classId, @Param("appType") String appType, @Param("studentId") String studentId);

    /**
     * 魔法镜总榜、最近榜
     */
    @POST("magic2/rankList")
    XLCall<Re_MagicRankingResult> getMagicBookRankForTeacher(@Param("bookId") String bookId, @Param("unitId") String unitId,@Param("appType")String appType , @Param("pageSize") int pageSize, @Param("pageIndex") int pageIndex, @Param("nationalFlag") String nationalFlag, @Param("type")String type,@Param("classId")String classId,@Param("studentId")String studentId);

    /**
     * 获取子中心竞赛列表
     */
    @POST("competition/traceIndex")
    XLCall<RE_GetSubCenterList> getCompetitionListStu();

    /**
     * 获取子中心竞赛列表---老师端
     */
    @POST("competition/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getCompetitionListTeacher();

    /**
     * 添加错题到单词本
     */
    @POST("flashcard/addWQ")
    XLCall<RE_Result> addWQ(@Param("cardId")String cardId, @Param("bookId")String bookId, @Param("lessonId")String lessonId,
                            @Param("recto")String recto, @Param("rectoImage") M_Card.CardImage rectoImage, @Param("source")String source,
                            @Param("subjectId")String subjectId, @Param("verso")String verso, @Param("versoImage") M_Card.CardImage versoImage
                            );
    /**
     * 看完单词
     */
    @POST("flashcard/fnhWQ")
    XLCall<RE_Result> fnhWQ(@Param("cardId")String cardId, @Param("usedTime")long usedTime, @Param("isLearned")int isLearned);

    /**
     * 开始复习
     */
    @POST("magicReview/beginReview")
    XLCall<RE_Knowledge> beginReview(@Param("bookId") String bookId , @Param("isNowTerm")boolean isNowTerm);

    /**
     * 获取复习题目
     */
    @POST("magicReview/beginChallenge")
    XLCall<RE_GetMagicWorkQuestion> getMagicReviewQuestion(@Param("bookId")String bookId);

    /**
     * 提交复习答案
     */
    @POST("magicReview/submit")
    XLCall<RE_MagicResult> submitMagicReview(@Param("challengeId") String challengeId, @Param("bookId")String bookId
            , @Param("questionCount") String questionCount, @Param("ansQueJSON") List<M_AnsQue> list);
    /**
     * 单词斩
     */
    @POST("flashcard/wqChallenge")
    XLCall<RE_FlashCardChallenge> wqChallenge(@Param("subjectId")String subjectId, @Param("type")int type);
    /**
     * 任务挑战
     */
    @POST("flashcard/task/challenge")
    XLCall<RE_FlashCardChallenge> flashCardChallenge(@Param("subjectId")String subjectId, @Param("cType")int cType);
    /**
     * 提交反馈信息
     */
    @POST("appCenter/solutionFeedback")
    XLCall<RE_Result> solutionFeedback(@Param("solutionId") String solutionId, @Param("type") String type);

    /**
     * 历史卡片
     */
    @POST("flashcard/task/historyCard")
    XLCall<RE_HistoryCard> historyCard(@Param("subjectId")String subjectId, @Param("finishTime")Long finishTime);

    /**
     * 学过的科目
     */
    @POST("flashcard/task/learned")
    XLCall<RE_CardSubject> learned();

    /**
     * 完成任务
     */
    @POST("flashcard/task/study")
    XLCall<RE_Result> taskStudy(@Param("cardId") String cardId, @Param("taskId") String taskId, @Param("usedTime") long usedTime, @Param("isLearned") int isLearned);

    /**
     * 终止任务
     */
    @POST("flashcard/task/exit")
    XLCall<RE_TaskExit> taskExit(@Param("subjectId") String subjectId, @Param("type") int type);

    /**
     * 当前任务
     */
    @POST("flashcard/task/currentTasks")
    XLCall<RE_CurrentTask> currentTasks(@Param("subjectId")String subjectId);

    /**
     * 单词本列表
     */
    @POST("flashcard/wqBookList")
    XLCall<RE_CardBook> wqBookList(@Param("subjectId")String subjectId);

    /**
     * 科目
     */
    @POST("flashcard/task/subjects")
    XLCall<RE_CardSubject> taskSubjects();

    /**
     * 删除错题集单词
     */
    @POST("flashcard/wqDelete")
    XLCall<RE_Result> wqDelete(@Param("subjectId")String subjectId, @Param("cardId") String cardId);

    /**
     * 错题集列表
     */
    @POST("flashcard/wqList")
    XLCall<RE_WrongQuestion> wqList(@Param("subjectId")String subjectId, @Param("type")int type, @Param("createTime") Long createTime);

    /**
     * 清空错题集
     */
    @POST("flashcard/wqReset")
    XLCall<RE_Result> wqReset(@Param("subjectId")String subjectId, @Param("cardId")String cardId);

    /**
     * 单词斩科目列表
     */
    @POST("flashcard/wqSubjectList")
    XLCall<RE_CardSubject> wqSubjectList();

    /**
     * 获取学生的已购产品列表
     */
    @POST("productStore/getBuyAppList")
    XLCall<RE_GetBuyAppList> getBuyAppList(@Param("studentId")String studentId);

}
