/*
 * Declares the learning-record client's HTTP endpoints as one interface. Each method pairs a
 * relative path in @POST with request keys in @Param and returns an XLCall typed with its response
 * model. A shared instance is obtained from XLApiManager through the ready constant. Path prefixes
 * group the calls: growingThree statistics and ranks; strongBasis/v2 books, topics and submits;
 * stuCoach and coachTask challenge tasks; stuCort and cortTask wrong-question work; coachEndless
 * and endless game items; activity/enhance competition scores. Nothing here enforces an order
 * between calls; each method stands alone.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.List;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.learnrecord.model.ChildInfo;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.ImproveBasicQuestionEntity;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_AllSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByBook;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByStudent;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByTopic;
import net.fenrezo.app.learnrecord.model.RE_AwardList;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.RE_ChallengeAwardList;
import net.fenrezo.app.learnrecord.model.RE_ClassRankDayDTO;
import net.fenrezo.app.learnrecord.model.RE_ClassRankHistory;
import net.fenrezo.app.learnrecord.model.RE_ClassRoomSubjectList;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.RE_CompetitionCreditList;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RE_FirstAward;
import net.fenrezo.app.learnrecord.model.RE_GetFileUrl;
import net.fenrezo.app.learnrecord.model.RE_GetParentQuestion;
import net.fenrezo.app.learnrecord.model.RE_GroupRank;
import net.fenrezo.app.learnrecord.model.RE_Image;
import net.fenrezo.app.learnrecord.model.RE_ImageList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicBegin;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicBookList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCorrect;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCurrentBook;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeBookList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicRuleDesc;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubjectList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubmit;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicTagDetail;
import net.fenrezo.app.learnrecord.model.RE_IntWrapper;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetail;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.RE_LearnTimeList;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.model.RE_OneSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_ReceiveRecord;
import net.fenrezo.app.learnrecord.model.RE_ReceiveResult;
import net.fenrezo.app.learnrecord.model.RE_ReceiveReward;
import net.fenrezo.app.learnrecord.model.RE_SmartCoachRank;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRule;
import net.fenrezo.app.learnrecord.model.RE_StudentInformation;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_TicketInfo;
import net.fenrezo.app.learnrecord.model.RE_UserSign;
import net.fenrezo.app.learnrecord.model.RE_UserSignList;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachResult;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.RE_setUserImage;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReChallengeQue;
import net.fenrezo.app.learnrecord.model.ReChallengeQuesV1;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.model.ReEndlessSubmit;
import net.fenrezo.app.learnrecord.model.ReGetTermRange;
import net.fenrezo.app.learnrecord.model.ReGetUserPropList;
import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.ReMotto;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.ReSaveTask;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.model.Re_EndlessHistory;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.model.TagDetail;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;

/**
 * Every member is an abstract annotated method or the ready constant, with no default or static
 * methods, so what a call does rests entirely on the object XLApiManager.getApi returns.
 */
public interface LearnRecordApi {

    /**
     * Interface fields are implicitly public static final, so this is assigned once, when the
     * interface is first initialized, and every caller shares that one instance;
     * XLApiManager.ready() runs at that moment, not on each use.
     */
    LearnRecordApi ready = XLApiManager.ready().getApi(LearnRecordApi.class);

    /**
     * Sends a single date and also a startDate/endDate pair. The Java order puts endDate before
     * periodType and startDate after it, unlike sibling calls, so arguments must be matched to
     * these names, not copied positionally from another method.
     */
    @POST("growingThree/learningTime")
    XLCall<RE_LearnTimeList> getLearnTimeList(@Param("classId") String classId,
                                              @Param("date") String date,
                                              @Param("endDate") String endDate,
                                              @Param("periodType") int periodType,
                                              @Param("startDate") String startDate,
                                              @Param("studentId") String studentId,
                                              @Param("subjectId") String subjectId
    );

    /**
     * periodType is a String here, while most growingThree calls take an int; paging is sent as
     * page and pageSize.
     */
    @POST("studygroup/student/getMyPraiseList")
    XLCall<RE_MyScoreList> getMyScoreList(@Param("subjectId") String subjectId,
                                          @Param("periodType") String periodType,
                                          @Param("page") int page,
                                          @Param("pageSize") int pageSize);

    /**
     * Has no startDate or endDate, unlike getLearnTimeList; its five keys and their order are the
     * same as eachModuleLearningTime below.
     */
    @POST("growingThree/eachSubjectLearningTime")
    XLCall<RE_SubjectLearnTime> eachSubjectLearningTime(@Param("classId") String classId,
                                                        @Param("date") String date,
                                                        @Param("periodType") int periodType,
                                                        @Param("studentId") String studentId,
                                                        @Param("subjectId") String subjectId
    );

    /**
     * Takes exactly the argument list of eachSubjectLearningTime, so one set of values can drive
     * both requests; only the path and response model differ.
     */
    @POST("growingThree/eachModuleLearningTime")
    XLCall<RE_EachModuleLearningTime> eachModuleLearningTime(@Param("classId") String classId,
                                                             @Param("date") String date,
                                                             @Param("periodType") int periodType,
                                                             @Param("studentId") String studentId,
                                                             @Param("subjectId") String subjectId
    );

    /**
     * One of two overloads named getSubjectList. This one takes schoolId and grade; the other
     * takes one periodType. Both use only Strings, so Java chooses between them by argument count
     * alone.
     */
    @POST("growingThree/getSubjectList")
    XLCall<SubjectListDTO> getSubjectList(@Param("schoolId") String schoolId,
                                          @Param("grade") String grade
    );

    /**
     * Seven of the ten arguments are Strings, so swapping neighbours such as date and endDate
     * still compiles. isMastered is passed as a String, not a boolean, and paging uses perPage
     * rather than pageSize.
     */
    @POST("growingThree/singleSubjectknowledgePoint")
    XLCall<RE_KnowledgeDetail> getKnowledgeDetail(@Param("isMastered") String isMastered,
                                                  @Param("classId") String classId,
                                                  @Param("date") String date,
                                                  @Param("endDate") String endDate,
                                                  @Param("page") int page,
                                                  @Param("perPage") int perPage,
                                                  @Param("periodType") int periodType,
                                                  @Param("startDate") String startDate,
                                                  @Param("studentId") String studentId,
                                                  @Param("subjectId") String subjectId
    );

    /**
     * Sends no subjectId, unlike the neighbouring knowledge calls, and places startDate before
     * endDate, the reverse of getKnowledgeDetail.
     */
    @POST("growingThree/eachSubjectknowledgePoints")
    XLCall<RE_SubjectKnowledge> getSubjectKnowledgeDetail(@Param("classId") String classId,
                                                          @Param("date") String date,
                                                          @Param("startDate") String startDate,
                                                          @Param("endDate") String endDate,
                                                          @Param("periodType") int periodType,
                                                          @Param("studentId") String studentId
    );

    /**
     * Key order here is endDate, startDate, then periodType; all three date values are Strings.
     */
    @POST("growingThree/knowledge")
    XLCall<RE_KnowledgeStatic> getKnowledgeStatic(@Param("classId") String classId,
                                                  @Param("date") String date,
                                                  @Param("endDate") String endDate,
                                                  @Param("startDate") String startDate,
                                                  @Param("periodType") int periodType,
                                                  @Param("studentId") String studentId,
                                                  @Param("subjectId") String subjectId
    );

    /**
     * Only classId and studentId are sent; the response type is ReGetTermRange.
     */
    @POST("growingThree/getTermRange")
    XLCall<ReGetTermRange> getTermRange(@Param("classId") String classId,
                                        @Param("studentId") String studentId
    );

    /**
     * date is a long here, while the growingThree statistic calls above take it as a String; the
     * class rank calls below also use long.
     */
    @POST("growingThree/indexTwo")
    XLCall<ReLearnRecordIndex> growingThreeIndex(@Param("date") long date,
                                                 @Param("classId") String classId,
                                                 @Param("gradeId") String gradeId,
                                                 @Param("periodType") int periodType,
                                                 @Param("schoolId") String schoolId,
                                                 @Param("studentId") String studentId
    );

    /**
     * Posts only subjectId and returns RE_ImproveBasicGradeList.
     */
    @POST("strongBasis/v2/grades")
    XLCall<RE_ImproveBasicGradeList> improveBasicGradeList(@Param("subjectId") String subjectId);

    /**
     * Same single subjectId key as improveBasicGradeList, with a different path and response
     * model.
     */
    @POST("strongBasis/v2/userGradeBooks")
    XLCall<RE_ImproveBasicGradeBookList> improveBasicGradeBookList(@Param("subjectId") String subjectId);

    /**
     * grade is a boxed Integer, so a caller may pass null, which the int parameters elsewhere
     * cannot hold; what the request carries for null is decided by XLApiManager.
     */
    @POST("strongBasis/v2/books")
    XLCall<RE_ImproveBasicBookList> improveBasicAllBookList(@Param("grade") Integer grade, @Param("subjectId") String subjectId);

    /**
     * Sends no parameters, yet shares the RE_ImproveBasicCurrentBook response model with
     * improveBasicCurrentBook, which posts subjectId and withTopic to another path.
     */
    @POST("strongBasis/v2/statistics/currentbook")
    XLCall<RE_ImproveBasicCurrentBook> improveBasicCurrentBookTch();

    /**
     * withTopic is an int, not a boolean; the response model is the same one
     * improveBasicCurrentBookTch returns.
     */
    @POST("strongBasis/v2/currentbook")
    XLCall<RE_ImproveBasicCurrentBook> improveBasicCurrentBook(@Param("subjectId") String subjectId, @Param("withTopic") int withTopic);

    /**
     * Returns the shared RE_Result type rather than a book-specific model.
     */
    @POST("strongBasis/v2/addBook")
    XLCall<RE_Result> improveBasicAddBook(@Param("bookId") String bookId);

    /**
     * Sends no parameters.
     */
    @POST("strongBasis/v2/subjects")
    XLCall<RE_ImproveBasicSubjectList> improveBasicSubjectList();

    /**
     * Both arguments are Strings in the order subjectId, bookId; reversing them still compiles.
     */
    @POST("strongBasis/v2/choosebook")
    XLCall<RE_Result> improveBasicSelectBook(@Param("subjectId") String subjectId, @Param("bookId") String bookId);

    /**
     * Posted under statistics/ rather than strongBasis/v2. appType is a boxed Integer that may be
     * null, followed by four Strings in the order subjectId, unitId, bookId, indexCode.
     */
    @POST("statistics/viewparsing")
    XLCall<RE_Result> viewParsing(@Param("appType") Integer appType, @Param("subjectId") String subjectId, @Param("unitId") String unitId,
                                  @Param("bookId") String bookId, @Param("indexCode") String indexCode);

    /**
     * Sends no parameters.
     */
    @POST("strongBasis/v2/ruleDesc")
    XLCall<RE_ImproveBasicRuleDesc> improveBasicRuleDesc();

    /**
     * Takes three Strings in the order bookId, topicId, unitId.
     */
    @POST("strongBasis/v2/topic/begin")
    XLCall<RE_ImproveBasicBegin> improveBasicBegin(@Param("bookId") String bookId, @Param("topicId") String topicId, @Param("unitId") String unitId);

    /**
     * Uses the same three String keys as improveBasicBegin, with the int replay inserted between
     * bookId and topicId.
     */
    @POST("strongBasis/v2/topic/getQuestions")
    XLCall<RE_ImproveBasicPractise> improveBasicPractise(@Param("bookId") String bookId,
                                                         @Param("replay") int replay, @Param("topicId") String topicId,
                                                         @Param("unitId") String unitId);

    /**
     * achieve and totalNum are boxed Integers, so they accept null; currentRank and cursor are
     * primitive ints and do not. Answers are passed as a List of ImproveBasicQuestionEntity under
     * ansQueJSON. Only topicId identifies the topic here; no bookId or unitId is sent.
     */
    @POST("strongBasis/v2/submit")
    XLCall<RE_ImproveBasicSubmit> improveBasicSubmit(@Param("achieve") Integer achieve,
                                                     @Param("ansQueJSON") List<ImproveBasicQuestionEntity> ansQueJSON,
                                                     @Param("topicId") String topicId,
                                                     @Param("totalNum") Integer totalNum,
                                                     @Param("currentRank") int currentRank,
                                                     @Param("cursor") int cursor);

    /**
     * Adds topicId to the bookId and classId that analyseByBook sends.
     */
    @POST("strongBasis/v2/statistics/topic")
    XLCall<RE_AnalyseByTopic> analyseByTopic(@Param("bookId") String bookId,
                                             @Param("topicId") String topicId,
                                             @Param("classId") String classId);

    /**
     * Scoped by bookId and classId only.
     */
    @POST("strongBasis/v2/statistics/topics")
    XLCall<RE_AnalyseByBook> analyseByBook(@Param("bookId") String bookId,
                                           @Param("classId") String classId);

    /**
     * Sends pageSize but no page key, so only the size of the result set is controlled.
     */
    @POST("strongBasis/v2/statistics/challenges")
    XLCall<RE_AnalyseByStudent> analyseByStudent(@Param("bookId") String bookId,
                                                 @Param("topicId") String topicId,
                                                 @Param("studentId") String studentId,
                                                 @Param("pageSize") int pageSize);

    /* ========================================================================================== */

    @POST("ranklist/groupRank")
    XLCall<RE_GroupRank> groupRank(); /*获取班级和全校排行数据*/

    /**
     * date is a long. The seven arguments interleave Strings and ints, with page and perPage
     * placed between gradeId and schoolId.
     */
    @POST("growingThree/classrankday")
    XLCall<RE_ClassRankDayDTO> getClassRankDayList(@Param("classId") String classId, @Param("date") long date, @Param("gradeId") String gradeId,
                                                   @Param("page") int page, @Param("perPage") int perPage, @Param("schoolId") String schoolId,
                                                   @Param("studentId") String studentId); /*班级按天排名列表*/

    /**
     * Same arguments as getClassRankDayList plus periodType, inserted between schoolId and
     * studentId, so a call cannot be switched between the two by renaming alone.
     */
    @POST("growingThree/classrankhistory")
    XLCall<RE_ClassRankHistory> getClassRankHistoryList(@Param("classId") String classId, @Param("date") long date, @Param("gradeId") String gradeId,
                                                        @Param("page") int page, @Param("perPage") int perPage, @Param("schoolId") String schoolId,
                                                        @Param("periodType") int periodType, @Param("studentId") String studentId); /*班级历史排行榜*/

    /**
     * Sends no parameters; the result comes back wrapped in RE_IntWrapper rather than as a
     * boolean.
     */
    @POST("ranklist/isInWhiteList")
    XLCall<RE_IntWrapper> isInRankArea();


    /**
     * Posts only studentId to member/getStudentInfo.
     */
    @POST("member/getStudentInfo")
    XLCall<ChildInfo> getChildInfo(@Param("studentId") String studentId);/*获取用户学校Id班级Id*/

    /**
     * tagIds is a List of Strings. challengeQuesV1 takes the same three arguments in the same
     * order but returns ReChallengeQuesV1.
     */
    @POST("stuCoach/challengeQues")
    XLCall<QuestionDto> getLearnQuestion(@Param("subjectId") String subjectId, @Param("tagIds") List<String> tagIds,
                                         @Param("taskId") String taskId);

    /**
     * Returns the same QuestionDto as getLearnQuestion but is keyed by challengeId alone.
     */
    @POST("stuCoach/thisHistory")
    XLCall<QuestionDto> getCurrentQuestion(@Param("challengeId") String challengeId);

    /**
     * Posts to the same stuCoach/submit path as submitLearnQuestionV2; this variant sends no
     * roundId.
     */
    @POST("stuCoach/submit")
    XLCall<RE_SubmitLearnQuestion> submitLearnQuestion(@Param("ansQueJSON") List<SubmitLearnDTO> ansQueJSON
            , @Param("challengeId") String challengeId, @Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * Identical to submitLearnQuestion apart from the trailing roundId key; both return
     * RE_SubmitLearnQuestion.
     */
    @POST("stuCoach/submit")
    XLCall<RE_SubmitLearnQuestion> submitLearnQuestionV2(@Param("ansQueJSON") List<SubmitLearnDTO> ansQueJSON
            , @Param("challengeId") String challengeId, @Param("subjectId") String subjectId, @Param("taskId") String taskId, @Param("roundId") String roundId);

    /**
     * Keyed by challengeId, subjectId and taskId, the same three keys isAchieve sends; returns
     * CoachDiagnoseResultDTO.
     */
    @POST("stuCoach/submitTagInfo")
    XLCall<CoachDiagnoseResultDTO> getSubmitTagInfo(@Param("challengeId") String challengeId,
                                                    @Param("subjectId") String subjectId,
                                                    @Param("taskId") String taskId
    );

    /**
     * Three String arguments in the order subjectId, tagId, studentId; reordering them still
     * compiles.
     */
    @POST("stuCoach/getTagDetail")
    XLCall<TagDetail> getTagDetail(
            @Param("subjectId") String subjectId,
            @Param("tagId") String tagId,
            @Param("studentId") String studentId
    );

    /**
     * Posts studentId and subjectId under learnPath/ and returns QuestionStrengthDTO.
     */
    @POST("learnPath/questStrength")
    XLCall<QuestionStrengthDTO> getQuestionStrength(
            @Param("studentId") String studentId,
            @Param("subjectId") String subjectId
    );

    /**
     * Keyed by studentId only; returns QuestionListDTO.
     */
    @POST("learnPath/learning")
    XLCall<QuestionListDTO> viewPractise(@Param("studentId") String studentId);

    /**
     * The request key is the all-lowercase filekey given in the annotation, while the other key is
     * the camel-case fileExtension.
     */
    @POST("stuCoach/getFileUrl")
    XLCall<RE_GetFileUrl> getFileUrl(@Param("fileExtension") String fileExtension, @Param("filekey") String filekey);

   //===========================================Endless===============================================
   @POST("coachEndless/thisHistory")
    XLCall<Re_EndlessHistory> getEndlessQuestion(@Param("challengeId") String challengeId);

   /**
    * Keyed by exerciseId. changeQue returns the same ReChallengeQue and adds propId and queId.
    */
   @POST("coachEndless/challengeQue")
    XLCall<ReChallengeQue> challengeQue(@Param("exerciseId") String exerciseId);

    /**
     * propId and queId are both Strings following exerciseId; reordering them compiles silently.
     */
    @POST("coachEndless/changeQue")
    XLCall<ReChallengeQue> changeQue(@Param("exerciseId") String exerciseId,@Param("propId") String propId,@Param("queId")String queId);

    /**
     * Answers use the same List of SubmitLearnDTO as the stuCoach submits, but this call sends
     * exerciseId and a propIds list instead of challengeId and taskId.
     */
    @POST("coachEndless/submit")
    XLCall<ReEndlessSubmit> submit(@Param("ansQueJSON") List<SubmitLearnDTO> ansQueJSON, @Param("exerciseId") String exerciseId,
                                   @Param("propIds") List<String> propIds,@Param("subjectId") String subjectId);

    /**
     * Keyed by challengeId, while challengeQue, changeQue and submit in this group are keyed by
     * exerciseId.
     */
    @POST("coachEndless/challengeResult")
    XLCall<ReEndlessResult> challengeResult(@Param("challengeId") String challengeId);

    //----------------------------------活动--------------------------------

    @POST("endless/bag")
    XLCall<RE_EndlessBag> endlessBag();


    /**
     * Sends no parameters.
     */
    @POST("endless/getTicketInfo")
    XLCall<RE_TicketInfo> getTicketInfo();


    /**
     * Sends no parameters.
     */
    @POST("coachEndless/myEndlessInfo")
    XLCall<RE_MyEndLessInfo> myEndlessInfo();

    /**
     * number and total are adjacent ints, so passing them in the wrong order still compiles.
     */
    @POST("endless/buy")
    XLCall<RE_Result> endlessBuy(@Param("goodsId") String goodsId, @Param("number") int number, @Param("total") int total);

    /**
     * subjectIds is a single String, unlike getUserPropList's List. The response type
     * RE_EndlessBag is the same one endlessBag returns.
     */
    @POST("endless/shop")
    XLCall<RE_EndlessBag> endlessShop(@Param("subjectIds") String subjectIds);

    /**
     * Sends no parameters; getUserSignList below is also parameterless.
     */
    @POST("endless/userSign")
    XLCall<RE_UserSign> userSign();

    /**
     * Sends no parameters and returns the generic RE_Result.
     */
    @POST("coachEndless/userBagUseTicket")
    XLCall<RE_Result> userBagUseTicket();

    /**
     * Sends no parameters.
     */
    @POST("endless/getUserSignList")
    XLCall<RE_UserSignList> getUserSignList();

    /**
     * Posts only imageId; the response model is RE_setUserImage.
     */
    @POST("endless/setUserImage")
    XLCall<RE_setUserImage> setUserImage(@Param("imageId") String imageId);

    /**
     * Sends no parameters and returns RE_Image.
     */
    @POST("endless/getUserImage")
    XLCall<RE_Image> getUserImage();

    /**
     * Sends no parameters and returns RE_ImageList.
     */
    @POST("endless/getImageList")
    XLCall<RE_ImageList> getImageList();

    /**
     * Sends no parameters.
     */
    @POST("coachEndless/gameAwardList")
    XLCall<RE_AwardList> gameAwardList();


    /**
     * Sends no parameters and returns RE_FirstAward.
     */
    @POST("endless/firstAward")
    XLCall<RE_FirstAward> getFirstAward();

    /**
     * subjectIdList is a List of Strings, unlike the single subjectIds String in endlessShop.
     */
    @POST("coachEndless/getUserPropList")
    XLCall<ReGetUserPropList> getUserPropList(@Param("subjectIdList") List<String> subjectIdList);

    /**
     * Three ints in the order rankType, page, pageSize; swapping them compiles without error.
     */
    @POST("coachEndless/gameRank")
    XLCall<RE_SmartCoachRank> getGameRankList(@Param("rankType") int rankType, @Param("page") int page, @Param("pageSize") int pageSize);


    //----------新智能分析

    @POST("stuCoach/getMotto")
    XLCall<ReMotto> getMotto();

    /**
     * Posts studentId and schoolId under learnPath/.
     */
    @POST("learnPath/state")
    XLCall<ReState> state(@Param("studentId") String studentId, @Param("schoolId") String schoolId);

    /**
     * Second getSubjectList overload, taking only periodType. It returns RE_ClassRoomSubjectList,
     * not SubjectListDTO; that is allowed because the two parameter lists differ.
     */
    @POST("studygroup/student/getMySubject")
    XLCall<RE_ClassRoomSubjectList> getSubjectList(@Param("periodType") String periodType);

    /**
     * productId is an int; posted under cloudtchstat/.
     */
    @POST("cloudtchstat/getNewDate")
    XLCall<RE_BigDataNewDate> filterNewDate(@Param("productId") int productId);





//------ -----开学前智能归因


   @POST("coachTask/subjectList")
    XLCall<ReSubjectList> subjectList(@Param("studentId") String studentId);

    /**
     * Sends questNum, studentId, subjectId and strength. saveTask sends the same keys plus itgNum.
     */
    @POST("coachTask/tagList")
    XLCall<ReTagList> tagList(@Param("questNum") int questNum,
                              @Param("studentId") String studentId,
                              @Param("subjectId") String subjectId,
                              @Param("strength") int strength
    );

    /**
     * itgNum sits between subjectId and strength, and both are ints, so their order must be kept.
     */
    @POST("coachTask/saveTask")
    XLCall<ReSaveTask> saveTask(@Param("questNum") int questNum, @Param("studentId") String studentId,
                                @Param("subjectId") String subjectId, @Param("itgNum") int itgNum,
                                @Param("strength") int strength
    );

    /**
     * date is a String here, unlike the long date used by growingThreeIndex.
     */
    @POST("growingThree/praise")
    XLCall<RE_Result> praise(@Param("studentId") String studentId, @Param("schoolId") String schoolId, @Param("date") String date);

    /**
     * Same three arguments as getLearnQuestion, with a different path and response type.
     */
    @POST("stuCoach/challengeQuesV1")
    XLCall<ReChallengeQuesV1> challengeQuesV1(@Param("subjectId") String subjectId,
                                              @Param("tagIds") List<String> tagIds,
                                              @Param("taskId") String taskId);


    /**
     * Same Re_Jurisdiction model as cortJurisdiction, posted under stuCoach instead of stuCort.
     */
    @POST("stuCoach/jurisdiction")
    XLCall<Re_Jurisdiction> jurisdiction(@Param("studentId") String studentId);

    //======================challeng任务相关
    @POST("stuCoach/taskCount")
    XLCall<RE_CoachTaskCount> coachTaskCount(@Param("studentId") String studentId);

    /**
     * Sends no parameters, unlike subjectList, which posts studentId to coachTask/subjectList.
     */
    @POST("stuCoach/subjectList")
    XLCall<ReCoachSubjectList> coachSubjectList();

    /**
     * Sends no parameters and returns RE_SubjectIslandList.
     */
    @POST("stuCoach/subjectListV1")
    XLCall<RE_SubjectIslandList> getSubjectIslandList();


    /**
     * stuCort counterpart of jurisdiction, with the same studentId key and response model.
     */
    @POST("stuCort/jurisdiction")
    XLCall<Re_Jurisdiction> cortJurisdiction(@Param("studentId") String studentId);

    /**
     * Sends no parameters.
     */
    @POST("stuCort/stuSubject")
    XLCall<RE_WrongCoachStuSubject> getWrongCoachStuSubject();

    /**
     * coachType is an int sent alongside studentId.
     */
    @POST("cortTask/parSubject")
    XLCall<RE_WrongTaskSubject> cortTaskParSubject(@Param("studentId") String studentId,
                                                   @Param("coachType") int coachType);

    /**
     * Returns the same RE_CoachTaskCount model as coachTaskCount, but from cortTask/taskCount.
     */
    @POST("cortTask/taskCount")
    XLCall<RE_CoachTaskCount> getWrongTaskCount(@Param("studentId") String studentId);

    /**
     * questNum is a String here, although cortTaskSaveTask takes it as an int.
     */
    @POST("stuCort/cortQuestions")
    XLCall<RE_WrongCoachQuestion> cortQuestions(@Param("coachType") int coachType,
                                                @Param("taskId") String taskId,
                                                @Param("questNum") String questNum,
                                                @Param("subjectId") String subjectId);

    /**
     * Keyed by taskId only.
     */
    @POST("stuCort/viewResult")
    XLCall<RE_WrongCoachResult> getWrongCoachResult(@Param("taskId") String taskId);

    /**
     * Returns the generic RE_Result, whereas the coachTask saveTask returns ReSaveTask.
     */
    @POST("cortTask/saveTask")
    XLCall<RE_Result> cortTaskSaveTask(@Param("coachType") int coachType,
                                       @Param("questNum") int questNum,
                                       @Param("studentId") String studentId,
                                       @Param("subjectId") String subjectId
    );

    /**
     * Same answer list type and return type as submitLearnQuestion, but it sends coachType in
     * place of challengeId and posts to stuCort/submitCor.
     */
    @POST("stuCort/submitCor")
    XLCall<RE_SubmitLearnQuestion> submitWrongCoach(@Param("ansQueJSON") List<SubmitLearnDTO> ansQueJSON
            , @Param("coachType") int coachType
            , @Param("subjectId") String subjectId, @Param("taskId") String taskId
    );

    /**
     * stuCort counterpart of exitWork, with coachType added before subjectId and taskId.
     */
    @POST("stuCort/exitwork")
    XLCall<RE_Result> exitWrongWork(@Param("coachType") int coachType, @Param("subjectId") String subjectId,
                                    @Param("taskId") String taskId);

    /**
     * Paged with page and perPage, both ints.
     */
    @POST("cortTask/questions")
    XLCall<RE_WrongTaskQuestion> getWrongQuestionsBySubject(@Param("studentId") String studentId,
                                                            @Param("subjectId") String subjectId,
                                                            @Param("page") int page,
                                                            @Param("perPage") int perPage);

    /**
     * Keyed by studentId and subjectId.
     */
    @POST("cortTask/oneSubject")
    XLCall<RE_OneSubjectWrongWorkDetail> getOneSubjectWrongWork(@Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * Keyed by studentId alone; the single-subject variant above adds subjectId.
     */
    @POST("cortTask/allSubject")
    XLCall<RE_AllSubjectWrongWorkDetail> getAllSubjectWrongWork(@Param("studentId") String studentId);

    /**
     * Posts to activity/enhance/awardList and returns RE_ReceiveReward.
     */
    @POST("activity/enhance/awardList")
    XLCall<RE_ReceiveReward> enhanceAward(@Param("studentId") String studentId);

    /**
     * Posts studentId and schoolId under ranklist/.
     */
    @POST("ranklist/studentInformation")
    XLCall<RE_StudentInformation> studentInformation(@Param("studentId") String studentId, @Param("schoolId") String schoolId);

    /**
     * Keyed by studentId only.
     */
    @POST("activity/enhance/rule")
    XLCall<RE_SmartCompetRule> smartCompetRule(@Param("studentId") String studentId);

    /**
     * type is a String and pageIndex an int, followed by studentId.
     */
    @POST("activity/enhance/scoreDetail")
    XLCall<RE_CompetitionCreditList> scoreList(@Param("type") String type, @Param("pageIndex") int pageIndex, @Param("studentId") String studentId);

    /**
     * Sends a single id key and returns RE_Result.
     */
    @POST("activity/enhance/awardDraw")
    XLCall<RE_Result> receiveAward(@Param("id") String id);

    /**
     * score is an int. classId, grade and subjectId are the same keys sent by
     * smartCompetClassScoresList and receiveRecords.
     */
    @POST("activity/enhance/receiveScore")
    XLCall<RE_ReceiveResult> receiveScore(@Param("classId") String classId, @Param("grade") String grade,
                                          @Param("subjectId") String subjectId, @Param("score") int score);

    /**
     * Sends challengeId, subjectId and taskId in that order; getQueTags sends the same keys in a
     * different order.
     */
    @POST("stuCoach/isAchieve")
    XLCall<RE_isAchieve> isAchieve(@Param("challengeId") String challengeId, @Param("subjectId") String subjectId,
                                   @Param("taskId") String taskId);

    /**
     * Sends subjectId and taskId; the stuCort variant exitWrongWork adds coachType.
     */
    @POST("stuCoach/exitwork")
    XLCall<RE_Result> exitWork(@Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * Posts to stuCoach/userBagAdd by challengeId and taskId; getEndlessReward posts to
     * coachEndless/userBagAdd with number and subjectId instead.
     */
    @POST("stuCoach/userBagAdd")
    XLCall<RE_Result> getChallengeReward(@Param("challengeId") String challengeId,
                                         @Param("taskId") String taskId);

    /**
     * Same two keys as getChallengeReward.
     */
    @POST("stuCoach/challengeAwardList")
    XLCall<RE_ChallengeAwardList> getChallengeAwardList(@Param("challengeId") String challengeId,
                                                        @Param("taskId") String taskId);

    /**
     * number is an int and subjectId a String, unlike the ID-only stuCoach reward call.
     */
    @POST("coachEndless/userBagAdd")
    XLCall<RE_Result> getEndlessReward(@Param("number") int number,
                                       @Param("subjectId") String subjectId);

    /**
     * Keyed by studentId only.
     */
    @POST("activity/enhance/realtimeTransmit")
    XLCall<RE_SmartCompetReal> smartCompetReal(@Param("studentId") String studentId);

    /**
     * isWeek is an int, not a boolean; currentDate is a String.
     */
    @POST("activity/enhance/rankList")
    XLCall<RE_SmartCompetRank> smartCompetRank(@Param("isWeek") int isWeek,
                                               @Param("pageIndex") int pageIndex,
                                               @Param("currentDate") String currentDate,
                                               @Param("studentId") String studentId);

    /**
     * Returns the same RE_SmartCompetRank model as smartCompetRank but is scoped by class, grade
     * and subject instead of studentId.
     */
    @POST("activity/enhance/classScoreList")
    XLCall<RE_SmartCompetRank> smartCompetClassScoresList(@Param("pageIndex") int pageIndex,
                                                          @Param("currentDate") String currentDate,
                                                          @Param("classId") String classId,
                                                          @Param("grade") String grade,
                                                          @Param("subjectId") String subjectId);

    /**
     * The Java parameter is named page, but the annotation sends it under the key pageIndex,
     * matching the other activity/enhance calls.
     */
    @POST("activity/enhance/receiveRecords")
    XLCall<RE_ReceiveRecord> receiveRecords(@Param("classId") String classId,
                                            @Param("grade") String grade,
                                            @Param("subjectId") String subjectId,
                                            @Param("pageIndex") int page,
                                            @Param("pageSize") int pageSize);

    /**
     * Keyed by questionId only.
     */
    @POST("strongBasis/v2/getParentQuestion")
    XLCall<RE_GetParentQuestion> getParentQuestion(@Param("questionId") String questionId);

    /**
     * The single key is tId, as written in the annotation.
     */
    @POST("strongBasis/v2/tagDetail")
    XLCall<RE_ImproveBasicTagDetail> tagsDetail(@Param("tId") String tId);

    /**
     * answers is a List of CorrectingQuestionModel.UserAnswerModel, a type from the shared common
     * module; qTime is passed as a String.
     */
    @POST("strongBasis/v2/correct")
    XLCall<RE_ImproveBasicCorrect> correct(@Param("wrappedQID") String wrappedQID,
                                           @Param("answers") List<CorrectingQuestionModel.UserAnswerModel> answers,
                                           @Param("qTime") String qTime);

    /**
     * Four String arguments; reordering classId, schoolId, studentId and gradeId still compiles.
     */
    @POST("growingThree/beadStudy")
    XLCall<ReBeadStudy> beadStudy(@Param("classId") String classId, @Param("schoolId") String schoolId,
                                  @Param("studentId") String studentId, @Param("gradeId") String gradeId);

    /**
     * Key order is taskId, subjectId, challengeId, unlike isAchieve's challengeId, subjectId,
     * taskId; because all are Strings, a mismatched order still compiles.
     */
    @POST("stuCoach/getQueTags")
    XLCall<ReQueTags> getQueTags(@Param("taskId") String taskId, @Param("subjectId") String subjectId,
                                 @Param("challengeId") String challengeId);

    /**
     * Keyed by taskId, while getCurrentQuestion is keyed by challengeId.
     */
    @POST("stuCoach/history")
    XLCall<HistoryQuestionDTO> getHistoryQuestion(@Param("taskId") String taskId);

    /**
     * Parallel to getWrongCoachResult: both are keyed by taskId, one under coachTask/viewResult
     * and the other under stuCort/viewResult.
     */
    @POST("coachTask/viewResult")
    XLCall<CoachTaskResultDTO> getCoachTaskResult(@Param("taskId") String taskId);
}
