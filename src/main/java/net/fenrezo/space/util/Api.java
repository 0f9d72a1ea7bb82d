/*
 * Declares the client contract for the app's HTTP endpoints: guidance resources, circle posts and
 * activities, spaces and their members, shared documents, online questions, class codes and join
 * requests, study groups, bans and banners. Each method names a relative path through @POST and
 * sends each argument under the field name given in its @Param. It returns an XLCall whose type
 * argument is the result model for that endpoint. One shared implementation lives in the ready
 * field, so callers use Api.ready instead of implementing the interface. No state is kept here:
 * pages, time cursors and cache keys come from the caller on every call.
 */
package net.fenrezo.space.util;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.space.model.M_BookModel;
import net.fenrezo.space.model.M_OnLineAnswerQuestionParam;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.RE_BookUnitByWork;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.model.RE_GetMaterialsByUserId;
import net.fenrezo.space.model.RE_GuidanceAskDetail;
import net.fenrezo.space.model.RE_GuidanceAskList;
import net.fenrezo.space.model.RE_LateBook;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.RE_StudentClassTeachers;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.model.re.RE_ApplyRecord;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_FilterSubject;
import net.fenrezo.space.model.re.RE_GetApplyList;
import net.fenrezo.space.model.re.RE_GetBannedHour;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceComment;
import net.fenrezo.space.model.re.RE_GuidanceKnowledgeTag;
import net.fenrezo.space.model.re.RE_GuidanceList;
import net.fenrezo.space.model.re.RE_GuidancePraiseList;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;
import net.fenrezo.space.model.re.RE_GuidanceView;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.model.re.RE_ResetPassword;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.model.re.RE_SelectJoinClassRecordNum;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.RE_StudentBook;
import net.fenrezo.space.model.re.RE_TeacherUseBook;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.model.re.RE_delAttention;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.model.re.ReGetArgument;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.model.re.Re_CustomSpace;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_SearchSpace;
import net.fenrezo.space.model.re.Re_Space;

/**
 * Endpoints are grouped by path prefix, not by Java name: cloudteach/guidance, circle, space,
 * online/question, studentManagement, studygroup/teacher, member, system, bookManager and
 * sensitiveword. Some method names differ from their paths, such as getActivityUrl for
 * circle/getAdvertUrl.
 */
public interface Api {
    /**
     * Fields in an interface are implicitly public, static and final, so every caller shares this
     * one instance. It is built once, when the interface is first initialized, from whatever
     * XLApiManager.ready().getApi returns for Api.class. An exception thrown there surfaces as an
     * initialization error on first use.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * Takes 21 positional arguments, most of them Strings that sit next to each other, so swapping
     * two of them still compiles but sends values under the wrong fields. bookType, pageNumber and
     * questionNumber are ints with no null form, so a caller must always supply a number for them.
     * Files and tags go as model lists, and the voice clip goes as a single M_Resource.
     */
    @POST("cloudteach/guidance/upload")
    XLCall<RE_GuidanceUpload> guidanceUpload(@Param("bookId") String bookId,
                                             @Param("bookName") String bookName,
                                             @Param("grade") String grade,
                                             @Param("guidanceType") String guidanceType,
                                             @Param("subjectId") String subjectId,
                                             @Param("subjectName") String subjectName,
                                             @Param("summary") String summary,
                                             @Param("title") String title,
                                             @Param("unitId") String unitId,
                                             @Param("unitName") String unitName,
                                             @Param("commentState") String commentState,
                                             @Param("files") List<M_Resource> files,
                                             @Param("tags") List<M_TagList> tags,
                                             @Param("workId") String workId,
                                             @Param("workQueType") String workQueType,
                                             @Param("wrappedQID") String wrappedQID,
                                             @Param("bookType") int bookType,
                                             @Param("coachBookName") String coachBookName,
                                             @Param("pageNumber") int pageNumber,
                                             @Param("questionNumber") int questionNumber,
                                             @Param("voiceFile") M_Resource voiceFile
    );

    /**
     * Mirrors guidanceUpload field for field, with resourceId added in front to pick the resource
     * being changed. It returns the same RE_GuidanceUpload model, so a new upload field usually
     * needs adding to both methods, in the same order.
     */
    @POST("cloudteach/guidance/edit")
    XLCall<RE_GuidanceUpload> guidanceEdit(@Param("resourceId") String resourceId,
                                           @Param("bookId") String bookId,
                                           @Param("bookName") String bookName,
                                           @Param("grade") String grade,
                                           @Param("guidanceType") String guidanceType,
                                           @Param("subjectId") String subjectId,
                                           @Param("subjectName") String subjectName,
                                           @Param("summary") String summary,
                                           @Param("title") String title,
                                           @Param("unitId") String unitId,
                                           @Param("unitName") String unitName,
                                           @Param("commentState") String commentState,
                                           @Param("files") List<M_Resource> files,
                                           @Param("tags") List<M_TagList> tags,
                                           @Param("workId") String workId,
                                           @Param("workQueType") String workQueType,
                                           @Param("wrappedQID") String wrappedQID,
                                           @Param("bookType") int bookType,
                                           @Param("coachBookName") String coachBookName,
                                           @Param("pageNumber") int pageNumber,
                                           @Param("questionNumber") int questionNumber,
                                           @Param("voiceFile") M_Resource voiceFile
    );

    /**
     * Takes no arguments, so the list of guidance types it returns depends only on the server and
     * the session.
     */
    @POST("cloudteach/guidance/types")
    XLCall<RE_GuidanceType> getGuidanceTypes();

    /**
     * Every filter is a String except page and pageSize. A caller pages by raising page while
     * keeping pageSize and the other filters fixed between calls.
     */
    @POST("cloudteach/guidance/list")
    XLCall<RE_GuidanceList> guidanceList(@Param("bookId") String bookId,
                                         @Param("grade") String grade,
                                         @Param("guidanceClass") String guidanceClass,
                                         @Param("guidanceFileType") String guidanceFileType,
                                         @Param("guidanceType") String guidanceType,
                                         @Param("orderId") String orderId,
                                         @Param("subjectId") String subjectId,
                                         @Param("unitId") String unitId,
                                         @Param("spaceUserId") String spaceUserId,
                                         @Param("searchKey") String searchKey,
                                         @Param("tName") String tName,
                                         @Param("teacherId") String teacherId,
                                         @Param("page") int page,
                                         @Param("pageSize") int pageSize

    );

    /**
     * Fetches one guidance resource by resourceId. The same id drives the comment, praise,
     * collect, delete and see-situation calls below.
     */
    @POST("cloudteach/guidance/view")
    XLCall<RE_GuidanceView> guidanceView(@Param("resourceId") String resourceId);

    /**
     * classIds is a single String even though its name is plural, so several classes must already
     * be joined into that one value by the caller. seeType is an int and fileKey names the file
     * within the resource.
     */
    @POST("cloudteach/guidance/seeSituation")
    XLCall<RE_GuidanceSeeSituation> guidanceSeeSituation(@Param("classIds") String classIds,
                                                         @Param("resourceId") String resourceId,
                                                         @Param("seeType") int seeType,
                                                         @Param("fileKey") String fileKey
    );

    /**
     * Comments are paged by page and pageSize for one resourceId. Compare guidancePraiseList,
     * which pages praises with the same three fields.
     */
    @POST("cloudteach/guidance/commentList")
    XLCall<RE_GuidanceComment> guidanceCommentList(@Param("resourceId") String resourceId,
                                                   @Param("page") int page,
                                                   @Param("pageSize") int pageSize
    );

    /**
     * Same paging shape as guidanceCommentList, but the result is read as RE_GuidancePraiseList.
     */
    @POST("cloudteach/guidance/praiseList")
    XLCall<RE_GuidancePraiseList> guidancePraiseList(@Param("resourceId") String resourceId,
                                                     @Param("page") int page,
                                                     @Param("pageSize") int pageSize
    );

    /**
     * Collecting also sends grade and subjectId along with resourceId, while guidanceCancelCollect
     * sends resourceId alone.
     */
    @POST("cloudteach/guidance/collect")
    XLCall<RE_Result> guidanceCollect(@Param("resourceId") String resourceId, @Param("grade") String grade, @Param("subjectId") String subjectId);

    /**
     * Reverses guidanceCollect using only resourceId. The result is the generic RE_Result.
     */
    @POST("cloudteach/guidance/cancelCollect")
    XLCall<RE_Result> guidanceCancelCollect(@Param("resourceId") String resourceId);

    /**
     * Praise and cancelPraise form a pair keyed only by resourceId, and both return the generic
     * RE_Result.
     */
    @POST("cloudteach/guidance/praise")
    XLCall<RE_Result> guidancePraise(@Param("resourceId") String resourceId);

    /**
     * Undoes guidancePraise for the same resourceId.
     */
    @POST("cloudteach/guidance/cancelPraise")
    XLCall<RE_Result> guidanceCancelPraise(@Param("resourceId") String resourceId);

    /**
     * Removes the resource named by resourceId and reports through RE_Result, not through a model.
     */
    @POST("cloudteach/guidance/delete")
    XLCall<RE_Result> guidanceDelete(@Param("resourceId") String resourceId);

    /**
     * Unlike most write calls, this returns its own model, RE_GuidanceAddComment, not RE_Result.
     * evaluationId, evadUserId and evadUserName are sent beside the comment text, the same way
     * commentCircle takes evaluationId and evadUserId.
     */
    @POST("cloudteach/guidance/addComment")
    XLCall<RE_GuidanceAddComment> guidanceAddComment(@Param("resourceId") String resourceId, @Param("comment") String comment, @Param("evaluationId") String evaluationId, @Param("evadUserId") String evadUserId, @Param("evadUserName") String evadUserName);


    /**
     * Needs both resourceId and commentId, while the comment praise calls below identify a comment
     * by commentId alone.
     */
    @POST("cloudteach/guidance/deleteComment")
    XLCall<RE_Result> guidanceDeleteComment(@Param("resourceId") String resourceId, @Param("commentId") String commentId);

    /**
     * Both tag lookups return RE_GuidanceKnowledgeTag. This one is keyed by unitId, and
     * getSearchKnowledgeTag is keyed by free text.
     */
    @POST("cloudteach/guidance/recommendTags")
    XLCall<RE_GuidanceKnowledgeTag> getRecommendKnowledgeTag(@Param("unitId") String unitId);

    /**
     * Matches on the tName text and shares its result model with getRecommendKnowledgeTag, so both
     * can feed the same tag picker code.
     */
    @POST("cloudteach/guidance/searchTags")
    XLCall<RE_GuidanceKnowledgeTag> getSearchKnowledgeTag(@Param("tName") String tName);

    /**
     * The guidance variant sends only id. The circle variant under circle/illegal/apply adds an
     * int type.
     */
    @POST("cloudteach/guidance/illegal/apply")
    XLCall<RE_Result> guidanceCheckApply(@Param("id") String id);

    /**
     * Takes the same id as guidanceCheckApply plus an int type, which distinguishes what the id
     * refers to. It posts to the circle path, not the cloudteach one.
     */
    @POST("circle/illegal/apply")
    XLCall<RE_Result> circleCheckApply(@Param("id") String id, @Param("type") int type);


    /**
     * 内容审核
     */
    @POST("sensitiveword/verify")
    XLCall<RE_Result> sensitiveWord(@Param("content") String content);


    /**
     * Returns the subjects available for the space user given by spaceUserId. That id also filters
     * guidanceList.
     */
    @POST("cloudteach/guidance/filterSubject")
    XLCall<RE_FilterSubject> filterSubjects(@Param("spaceUserId") String spaceUserId);

    /**
     * Comment praise is keyed only by commentId. guidanceCommentCancelPraise reverses it with the
     * same single field.
     */
    @POST("cloudteach/guidance/comment/praise")
    XLCall<RE_Result> guidanceCommentPraise(@Param("commentId") String commentId);

    /**
     * Reverses guidanceCommentPraise for the same commentId.
     */
    @POST("cloudteach/guidance/comment/cancelPraise")
    XLCall<RE_Result> guidanceCommentCancelPraise(@Param("commentId") String commentId);

    //获取某个老师已有的特型
    @POST("cloudteach/guidance/filterBook")
    XLCall<RE_TeacherUseBook> teacherUseBook(@Param("spaceUserId") String spaceUserId,
                                             @Param("subjectId") String subjectId);

    /**
     * Takes no arguments, so the result depends only on the session.
     */
    @POST("cloudteach/guidance/lateBook")
    XLCall<RE_LateBook> lateBook();

    //切换特型
    @POST("cloudteach/guidance/student/saveBook")
    XLCall<RE_Result> saveChooseBook(@Param("books") List<M_BookModel> books);

    //获取学生当前使用的特型
    @POST("cloudteach/guidance/studentBooks")
    XLCall<RE_StudentBook> studentUseBook();

    /**
     * Looks up book and unit data from a workId. guidanceUpload and guidanceEdit also carry a
     * workId.
     */
    @POST("cloudteach/guidance/workUnit")
    XLCall<RE_BookUnitByWork> getBookUnitByWork(@Param("workId") String workId);



    @POST("circle/space/attentionspace")
    XLCall<RE_AttentionSpace> attentionSpace(@Param("timeLine") String timeLine,
                                             @Param("spaceName") String spaceName,
                                             @Param("spaceId") String spaceId);

    /**
     * Activities for one space are filtered by activityType. Paging is by the lastTime string, not
     * by page numbers.
     */
    @POST("circle/getActivityList")
    XLCall<RE_ActivityList> getActivityList(@Param("spaceId") String spaceId,
                                            @Param("activityType") String activityType,
                                            @Param("lastTime") String lastTime
    );

    /**
     * Member lookup needs both classId and schoolId.
     */
    @POST("circle/classmember")
    XLCall<ReClassMember> classMember(@Param("classId") String classId,
                                      @Param("schoolId") String schoolId
    );

    /**
     * The Java name is getActivityUrl but the path is circle/getAdvertUrl, so searches by path and
     * by method name give different results.
     */
    @POST("circle/getAdvertUrl")
    XLCall<ReGetActivityUrl> getActivityUrl();

    /**
     * mark travels as a String alongside postId.
     */
    @POST("circle/setMark")
    XLCall<RE_Result> setMark(@Param("postId") String postId,
                              @Param("mark") String mark);

    /**
     * Counts registrations for a post, scoped by schoolId and narrowed by registerType.
     */
    @POST("circle/userRegisterCount")
    XLCall<RE_CircleActCount> getCircleActCount(@Param("postId") String postId,
                                                @Param("schoolId") String schoolId,
                                                @Param("registerType") String registerType
    );

    /**
     * Uses the same registerType as getCircleActCount. It pages with a lastTime string instead of
     * a page number.
     */
    @POST("circle/getRegisterDetail")
    XLCall<RE_CircleRegisterDetail> getCircleRegisterDetail(@Param("postId") String postId,
                                                            @Param("registerType") String registerType,
                                                            @Param("lastTime") String lastTime
    );

    /**
     * Searches a post's registrations by name. createTime is sent as a String with each request.
     */
    @POST("circle/searchRegister")
    XLCall<ReSearchRegister> searchRegister(@Param("createTime") String createTime,
                                            @Param("postId") String postId,
                                            @Param("searchName") String searchName
    );

    /**
     * Takes only studentId and returns the parent members for that student.
     */
    @POST("circle/parentMember")
    XLCall<RE_CircleClassMemberParent> getCircleClassMemberParent(@Param("studentId") String studentId);

    /**
     * status is a String, not an int or enum, so the compiler cannot check which values a caller
     * passes.
     */
    @POST("circle/auditRegister")
    XLCall<RE_Result> circleAuditRegister(@Param("userId") String userId,
                                          @Param("postId") String postId,
                                          @Param("status") String status
    );

    /**
     * Posts to circle/deleteRegister, the same path as deleteRegister below. This variant also
     * sends userId and schoolId, which lets it target another user's registration.
     */
    @POST("circle/deleteRegister")
    XLCall<RE_Result> circleDeleteRegister(@Param("userId") String userId,
                                           @Param("postId") String postId,
                                           @Param("schoolId") String schoolId
    );

    /**
     * month is passed as a String, and heatType is an int choosing the ranking kind. The ranking
     * is scoped by both spaceId and schoolId.
     */
    @POST("circle/heat")
    XLCall<RE_CircleStar> circleHeatRank(@Param("month") String month,
                                         @Param("spaceId") String spaceId,
                                         @Param("schoolId") String schoolId,
                                         @Param("heatType") int heatType
    );

    /**
     * userIds is one String, so several managers must already be joined into a single value.
     * inviteChief and saveManageOrChief take userIds the same way.
     */
    @POST("circle/saveActivityManage")
    XLCall<RE_Result> saveActivityManage(@Param("spaceId") String spaceId,
                                         @Param("userIds") String userIds
    );

    /**
     * Returns the current management team for spaceId. saveActivityManage and removeActivityManage
     * change that team.
     */
    @POST("circle/activityManageteam")
    XLCall<ReActivityManageTeam> activityManageTeam(@Param("spaceId") String spaceId);

    /**
     * Removes one manager, named by removeUserId, where saveActivityManage adds a batch.
     */
    @POST("circle/removeActivityManage")
    XLCall<RE_Result> removeActivityManage(@Param("spaceId") String spaceId, @Param("removeUserId") String removeUserId);

    /**
     * Takes no arguments and reads its result as RE_ActPic.
     */
    @POST("circle/actPic")
    XLCall<RE_ActPic> actPic();

    /**
     * Pages a post's files by lastTime. getFiles returns the same RE_ActivityDetailFile model for
     * a whole space.
     */
    @POST("circle/getFiles")
    XLCall<RE_ActivityDetailFile> getActivityFiles(@Param("postId") String postId,
                                                   @Param("lastTime") String lastTime
    );

    /**
     * reportType is an int, while reportId, argument and remark are Strings. getArgument shares
     * the circle/report prefix.
     */
    @POST("circle/report/setReport")
    XLCall<RE_Result> setReport(@Param("reportType") int reportType,
                                @Param("reportId") String reportId,
                                @Param("argument") String argument,
                                @Param("remark") String remark);

    /**
     * Takes no arguments and reads its result as ReGetArgument.
     */
    @POST("circle/report/getArgument")
    XLCall<ReGetArgument> getArgument();

    /**
     * postInfo is typed Object, so any value compiles here and its shape is left to the caller.
     * The result model M_SuccessPostInfo is the same one publishPost returns.
     */
    @POST("circle/updateActivityInfo")
    XLCall<M_SuccessPostInfo> circleUpdateActivityInfo(@Param("postId") String postId,
                                                       @Param("postInfo") Object postInfo);

    /**
     * Registers the current session for a post using postId alone.
     */
    @POST("circle/addRegister")
    XLCall<RE_Result> addRegister(@Param("postId") String postId);

    /**
     * Shares the circle/deleteRegister path with circleDeleteRegister but sends only postId. The
     * two are separate Java methods, and they send different field sets.
     */
    @POST("circle/deleteRegister")
    XLCall<RE_Result> deleteRegister(@Param("postId") String postId);



    /**
     * All six fields are Strings. timeline carries the paging position and mark, type and viewType
     * narrow the feed for one spaceId.
     */
    @POST("circle/getPostInfos")
    XLCall<RE_PostDetailList> getPostInfoList(@Param("spaceId") String spaceId,
                                              @Param("timeline") String timeline,
                                              @Param("mark") String mark,
                                              @Param("type") String type,
                                              @Param("studentId") String studentId,
                                              @Param("viewType") String viewType);

    @POST("circle/viewWatchPostInfo")
    XLCall<RE_PostDetailList> getPostInfoNew(@Cache String cacheKey,@Param("timeline") String timeline,
                                              @Param("type") String type,
                                              @Param("studentId") String studentId);
    /**
     * Fetches one post by postId. studentId is sent too, as it is for most circle post calls here.
     */
    @POST("circle/getPostDetail")
    XLCall<RE_PostDetail> getPostDetail(@Param("postId") String postId,
                                        @Param("studentId") String studentId);

    /**
     * Like circleUpdateActivityInfo, postInfo is typed Object and the result is read as
     * M_SuccessPostInfo.
     */
    @POST("circle/publishPost")
    XLCall<M_SuccessPostInfo> publishPost(@Param("postInfo") Object postInfo,
                                          @Param("studentId") String studentId);

    /**
     * Pages further evaluations of a post using a timeline string.
     */
    @POST("circle/moreEvaluation")
    XLCall<RE_GetMoreEvaluation> getMoreEvaluation(@Param("timeline") String timeline,
                                                   @Param("postId") String postId,
                                                   @Param("studentId") String studentId
    );

    /**
     * Lists who praised a post or, through evaluationId, one of its evaluations. Paging is by the
     * time string.
     */
    @POST("circle/praiseUser")
    XLCall<RE_PraiseUserList> praiseUser(@Param("postId") String postId,
                                         @Param("evaluationId") String evaluationId,
                                         @Param("time") String time,
                                         @Param("studentId") String studentId);

    /**
     * 发布评论
     *
     * @param postId       如果只评论动态 当前字段必填  如果评论一级评论 当前字段为null
     * @param evaluationId 如果是动态评论 当前字段为null 如果是回复二级评论 当前字段必填
     */
    @POST("circle/comment")
    XLCall<RE_CommentCircle> commentCircle(@Param("postId") String postId,
                                           @Param("content") String content,
                                           @Param("evaluationId") String evaluationId,
                                           @Param("evadUserId") String evadUserId,
                                           @Param("studentId") String studentId,
                                           @Param("files") List<M_Resource> files
    );

    /**
     * Marks a post as collected using postId alone.
     */
    @POST("circle/collect/collect")
    XLCall<RE_Result> collect(@Param("postId") String postId);

    /**
     * show and type are ints and time is a String. The result reuses RE_PostDetailList, so
     * collected posts come back in the same model as feed posts.
     */
    @POST("circle/collect/viewCollectInfo")
    XLCall<RE_PostDetailList> viewCollectInfo(@Param("show") int show,
                                              @Param("time") String time,
                                              @Param("postId") String postId,
                                              @Param("type") int type);

    /**
     * 获取首页奖励
     */
    @POST("circle/reward/getReward")
    XLCall<RE_Reward> getReward();

    /**
     * 读取奖励
     */
    @POST("circle/reward/readReward")
    XLCall<RE_Result> readReward(@Param("id") String id);

    /**
     * 获取我的默认空间
     */

    @POST("circle/attention/mydefaultSpace")
    XLCall<RE_MyDefaultSpace> defaultSpace(@Cache String cacheKey);

    @POST("circle/attention/initiativeSpace")
    XLCall<RE_DefaultSpace> initiativeSpace(@Cache String cacheKey, @Param("timeLine") String timeLine);

    /**
     * 关注空间
     */
    @POST("circle/attention/saveAttention")
    XLCall<RE_Attention> saveAttention(@Param("spaceId") String spaceId);

    /**
     * 取消关注空间
     */
    @POST("circle/attention/delAttention")
    XLCall<RE_delAttention> delAttention(@Param("spaceId") String spaceId);

    /**
     * 获取空间详情
     */
    @POST("circle/space/getSpace")
    XLCall<Re_Space> getSpace(@Cache String cacheKey,
                              @Param("spaceId") String spaceId,
                              @Param("spaceUserId") String spaceUserId,
                              @Param("studentId") String studentId,
                              @Param("isMainPage") Integer isMainPage
    );

    /**
     * 删除空间
     */
    @POST("circle/space/remove")
    XLCall<RE_Result> removeSpace(@Param("spaceId") String spaceId);

    /**
     * 空间取消置顶
     */
    @POST("circle/space/cancelTop")
    XLCall<RE_Result> cancelTop(@Param("postId") String postId,
                                @Param("spaceId") String spaceId);

    /**
     * 空间设置置顶
     */
    @POST("circle/space/setTop")
    XLCall<RE_Result> setTop(@Param("postId") String postId, @Param("spaceId") String spaceId);

    /**
     * 空间设置审核
     */
    @POST("circle/space/setAudit")
    XLCall<RE_Result> setAudit(@Param("audit") String audit, @Param("spaceId") String spaceId);

    /**
     * 获取空间封面
     */
    @POST("circle/space/customSpace")
    XLCall<Re_CustomSpace> customSpace();

    /**
     * 获取空间封面
     */
    @POST("circle/space/customOrgSpace")
    XLCall<Re_CustomSpace> customOrgSpace(@Param("id") String id);

    /**
     * 云端备课--代备课--删除文档
     */
    @POST("circle/resource/delete")
    XLCall<RE_Result> resourceDelete(@Param("ids") List<String> ids);

    /**
     * 云端备课--代备课--保存至本地
     */
    @POST("circle/resource/save")
    XLCall<RE_Result> saveResource(@Param("fileName") String fileName,
                                   @Param("fileSize") String fileSize,
                                   @Param("fileSuffix") String fileSuffix,
                                   @Param("filekey") String filekey,
                                   @Param("gradeId") String gradeId,
                                   @Param("shareUserId") String shareUserId,
                                   @Param("subjectId") String subjectId);

    /**
     * 云端备课--代备课--分享空间（分享到空间时的具体调用的url）
     */
    @POST("circle/shareSpace")
    XLCall<RE_ShareCircle> shareSpace(@Param("kid") String kid);

    /**
     * 云端备课--代备课--获取分享地址
     */
    @POST("circle/getPostUrl")
    XLCall<RE_ShareUrl> getShareUrl(@Param("fileKey") String fileKey,
                                    @Param("smallUrl") String smallUrl);

    /**
     * 云端备课--代备课--创建空间（学术空间、同行空间）
     */
    @POST("circle/space/createResearchSpace")
    XLCall<ReTeacherSpace> createResearchSpace(@Param("subjectId") String subjectId,
                                               @Param("spaceName") String spaceName,
                                               @Param("desc") String desc,
                                               @Param("spaceTypeEnum") String spaceTypeEnum);

    /**
     * 云端备课--代备课--创建空间（名师空间、大师公开课）
     */
    @POST("circle/space/createFamousSpace")
    XLCall<ReTeacherSpace> createFamousSpace(@Param("spaceName") String spaceName,
                                             @Param("periodId") String periodId,
                                             @Param("subjectId") String subjectId,
                                             @Param("desc") String desc);

    /**
     * 云端备课--代备课--获取其他科目和年级的文档
     */
    @POST("circle/resource/getAllSubjectAndGrade")
    XLCall<ReUserSearchList> getAllSubjectAndGrade();

    /**
     * 云端备课--代备课--移动到指定目录
     */
    @POST("circle/resource/move")
    XLCall<RE_Result> resourceMove(@Param("gradeId") String gradeId,
                                   @Param("subjectId") String subjectId,
                                   @Param("ids") List<String> ids);

    /**
     * 云端备课--代备课--重命名
     */
    @POST("circle/resource/rename")
    XLCall<RE_Result> resourceRename(@Param("id") String id, @Param("fileName") String fileName);

    /**
     * 云端备课--代备课--置顶
     */
    @POST("circle/resource/sticky")
    XLCall<RE_Result> resourceSticky(@Param("id") String id,
                                     @Param("oldStickyStatus") String oldStickyStatus);

    /**
     * 云端备课--代备课--获取学科和年级
     */
    @POST("circle/resource/getUserSearchList")
    XLCall<ReUserSearchList> getUserSearchList();

    /**
     * 云端备课--代备课--获取app共享的文档列表（年级、学科）
     */
    @POST("circle/resource/list")
    XLCall<ReSpaceResourceList> spaceResourceList(@Param("gradeId") String gradeId,
                                                  @Param("subjectId") String subjectId,
                                                  @Param("extType") String extType,
                                                  @Param("page") int page,
                                                  @Param("pageSize") int pageSize);

    /**
     * 获取最热空间选择年级
     */
    @POST("circle/space/selectPeriod")
    XLCall<ReSelectPeriod> selectPeriod();

    /**
     * 老师端选择科目
     */
    @POST("circle/space/selectSubject")
    XLCall<ReSelectSubject> selectSubject();

    /**
     * Returns the same ReSelectSubject model as selectSubject but from bookManager/selectSubject,
     * so the two can be shown by the same subject-list code.
     */
    @POST("bookManager/selectSubject")
    XLCall<ReSelectSubject> selectSubjectForGuidance();

    /**
     * 获取最热空间
     */
    @POST("circle/space/hotSpace")
    XLCall<ReHotSpace> hotSpace(@Cache String cacheKey,@Param("topType") int topType, @Param("pageIndex") int pageIndex);

    /**
     * Pages by an int pageIndex, as hotSpace and searchSpace do, not by a time cursor.
     */
    @POST("circle/space/interestedSpace")
    XLCall<RE_InterestedSpaces> getInterestedSpaces(@Param("pageIndex") int pageIndex);

    /**
     * 获取收藏空间
     */
    @POST("circle/space/favoriteSpace")
    XLCall<Re_FavoriteSpace> getFavoriteSpace(@Param("spaceId") String spaceId);

    /**
     * (代备课)获取收藏空间
     */
    @POST("circle/space/favoriteSpace")
    XLCall<ReHotSpace> favoriteSpace();

    /**
     * 空间查询
     */
    @POST("circle/space/querySpace")
    XLCall<ReHotSpace> searchSpace(@Param("content") String content,
                                   @Param("pageIndex") int pageIndex,
                                   @Param("sortType") int sortType
    );

    /**
     * 用户申请加入空间
     */
    @POST("circle/space/apply/join")
    XLCall<RE_SpaceJoinApply> applyJoin(@Param("spaceId") String spaceId);

    /**
     * 删除动态
     */
    @POST("circle/deletePost")
    XLCall<RE_Result> deleteCircle(@Param("postId") String postId,
                                   @Param("studentId") String studentId);

    /**
     * 视频播放
     */
    @POST("circle/videoPlayback")
    XLCall<RE_Result> videoPlayback(@Param("postId") String postId);

    /**
     * 搜索同事
     */
    @POST("circle/space/search")
    XLCall<RE_Workmates> searchColleague(@Param("spaceId") String spaceId,
                                         @Param("searchName") String searchName,
                                         @Param("startTime") String startTime,
                                         @Param("size") String size);

    /**
     * 点赞
     */
    @POST("circle/praise")
    XLCall<RE_Result> doPraise(@Param("postId") String postId,
                               @Param("objId") String objId,
                               @Param("type") String otype,
                               @Param("studentId") String studentId);

    /**
     * 删除评论
     */
    @POST("circle/uncomment")
    XLCall<RE_Result> unComment(@Param("postId") String postId,
                                @Param("commentId") String commentId,
                                @Param("studentId") String studentId);

    /**
     * 删除管理员或主持人
     */
    @POST("space/deleteManageOrChief")
    XLCall<RE_Result> deleteManageOrChief(@Param("spaceId") String spaceId,
                                          @Param("userDeleted") String userDeleted,
                                          @Param("type") String type
    );

    /**
     * 邀请主持人
     */
    @POST("space/inviteChief")
    XLCall<RE_Result> inviteChief(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * 保存经理 保存主持人
     */
    @POST("space/saveManageOrChief")
    XLCall<RE_Result> saveManageOrChief(@Param("spaceId") String spaceId,
                                        @Param("userIds") String userIds,
                                        @Param("type") String type
    );

    /**
     * 更新空间属性
     */
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId,
                                           @Param("summary") String summary);

    /**
     * Overloads the two-argument updateSummaryAndName on the same path, adding spaceName, periodId
     * and subjectId. Java picks between the two versions by argument count.
     */
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId,
                                           @Param("summary") String summary,
                                           @Param("spaceName") String spaceName,
                                           @Param("periodId") String periodId,
                                           @Param("subjectId") String subjectId
    );

    /**
     * 保存配置信息
     */
    @POST("space/savePermConfig")
    XLCall<RE_Result> savePermConfig(@Param("spaceId") String spaceId,
                                     @Param("permType") String permType,
                                     @Param("configMap") HashMap<String, String> configMap
    );

    /**
     * 管理获取基本信息和权限配置
     */
    @POST("space/getManageConfig")
    XLCall<RE_ManageConfig> getManageConfig(@Param("spaceId") String spaceId);

    /**
     * 更新空间图标
     */
    @POST("space/updateIcon")
    XLCall<RE_UpdateSpaceIcon> updateSpaceIcon(@Param("spaceId") String spaceId, @Param("icon") String icon);

    /**
     * 获取用户教材
     */
    @POST("member/GetMaterialsByUserid")
    XLCall<RE_GetMaterialsByUserId> getMaterialsByUseridSync();

    /**
     * 投票
     */
    @POST("circle/vote")
    XLCall<RE_VoteList> circleVote(@Param("newOptionId") String newOptionId,
                                   @Param("studentId") String studentId);

    /**
     * 申请记录
     */
    @POST("circle/space/apply/record")
    XLCall<RE_ApplyRecord> getApplyRecord(@Param("spaceId") String spaceId);

    /**
     * 申请列表
     */
    @POST("circle/space/apply/list")
    XLCall<RE_GetApplyList> getApplyList(@Param("spaceId") String spaceId, @Param("time") String time);

    /**
     * Approves join applications for spaceId. userIds is one String holding every approved user.
     */
    @POST("circle/space/apply/pass")
    XLCall<RE_Result> applyPass(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * The Java name says reject but the path is circle/space/apply/fail. Like applyPass, it takes
     * all userIds in one String.
     */
    @POST("circle/space/apply/fail")
    XLCall<RE_Result> applyReject(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * 移除成员
     */
    @POST("circle/space/apply/remove")
    XLCall<RE_Result> removeMember(@Param("spaceId") String spaceId, @Param("userId") String userId);

    /**
     * 关注用户列表
     */
    @POST("circle/attention/queryFanList")
    XLCall<RE_FansList> queryFanList(@Param("spaceId") String spaceId,
                                     @Param("searchName") String searchName,
                                     @Param("type") String type,
                                     @Param("startTime") String startTime,
                                     @Param("size") String size);

    /**
     * 获取空间文件
     */
    @POST("circle/space/getFiles")
    XLCall<RE_ActivityDetailFile> getFiles(@Param("spaceId") String spaceId, @Param("lastTime") String lastTime);

    @POST("circle/space/researchSpace")
    XLCall<Re_SearchSpace> researchSpace(@Cache String cacheKey);

    /**
     * 获取空间总结创建模板
     */
    @POST("circle/space/querySummary")
    XLCall<ReQuerySummary> querySummary(@Param("spaceTypeEnum") String spaceTypeEnum);

    /**
     * Takes no arguments and reads its result as RE_ActivateSpaceType.
     */
    @POST("circle/space/queryActivateSpaceType")
    XLCall<RE_ActivateSpaceType> queryActivateSpaceType();

    /*在线答疑*/
    @POST("online/question/ask")
    XLCall<RE_Result> onlineAsk(@Param("answerSchoolId") String answerSchoolId,
                                @Param("answerUserId") String answerUserId,
                                @Param("askTitle") String askTitle,
                                @Param("askContent") String askContent,
                                @Param("askFile") List<M_OnLineAnswerQuestionParam.M_AskParamFile> askFile,
                                @Param("askUserId") String askUserId,
                                @Param("askSchoolId") String askSchoolId
    );

    /**
     * Unlike onlineAsk, which takes a typed file list, both fields here are Strings named as JSON,
     * so the caller must serialize them before the call.
     */
    @POST("online/question/answer")
    XLCall<RE_Result> onlineAnswer(@Param("questionJson") String questionJson, @Param("syncJson") String syncJson);

    /**
     * Fetches one question by questionId. identity and userId are sent as Strings beside it.
     */
    @POST("online/question/detail")
    XLCall<RE_GuidanceAskDetail> guidanceAskDetail(@Param("identity") String identity,
                                                   @Param("questionId") String questionId,
                                                   @Param("userId") String userId
    );

    /**
     * Has the same field shape and result model as onLineStudentList and differs only in path.
     * answerState is an int filter, and paging uses page and pageSize.
     */
    @POST("online/question/teacherList")
    XLCall<RE_GuidanceAskList> onLineTeacherList(@Param("answerState") int answerState,
                                                 @Param("page") int page,
                                                 @Param("pageSize") int pageSize,
                                                 @Param("userId") String userId
    );

    /**
     * Mirrors onLineTeacherList on the student path and reuses RE_GuidanceAskList.
     */
    @POST("online/question/studentList")
    XLCall<RE_GuidanceAskList> onLineStudentList(@Param("answerState") int answerState,
                                                 @Param("page") int page,
                                                 @Param("pageSize") int pageSize,
                                                 @Param("userId") String userId
    );

    /**
     * Removal is split by role into a student and a teacher path. Each takes questionId and
     * userId.
     */
    @POST("online/question/remove/student")
    XLCall<RE_Result> studentRemoveQuestion(@Param("questionId") String questionId, @Param("userId") String userId);

    /**
     * The teacher counterpart of studentRemoveQuestion, with the same two fields.
     */
    @POST("online/question/remove/teacher")
    XLCall<RE_Result> teacherRemoveQuestion(@Param("questionId") String questionId, @Param("userId") String userId);

    /**
     * Lists the teachers of the student's classes, scoped by schoolId.
     */
    @POST("online/question/studentClassTeachers")
    XLCall<RE_StudentClassTeachers> studentClassTeachers(@Param("schoolId") String schoolId);

    /**
     * Changes the class code for classId and returns it in ReModifyClassCode. getClassCode reads
     * the current code.
     */
    @POST("studentManagement/modifyClassCode")
    XLCall<ReModifyClassCode> modifyClassCode(@Param("classId") String classId
    );

    /**
     * Reads the code for classId without changing it.
     */
    @POST("studentManagement/getClassCode")
    XLCall<ReGetClassCode> getClassCode(@Param("classId") String classId
    );

    /**
     * isCheck is an int flag for whether joining the class needs checking.
     */
    @POST("studentManagement/modifyClassCheck")
    XLCall<RE_Result> modifyClassCheck(@Param("classId") String classId,
                                       @Param("isCheck") int isCheck
    );

    /**
     * The Java name says apply count, but the path is studentManagement/selectJoinClassRecordNum.
     * The result is RE_SelectJoinClassRecordNum.
     */
    @POST("studentManagement/selectJoinClassRecordNum")
    XLCall<RE_SelectJoinClassRecordNum> getStudentApplyCount(@Param("classId") String classId);

    /**
     * applyIds is one String covering every application handled in the batch. operateType is a
     * String that selects the action.
     */
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyIds,
                                     @Param("operateType") String operateType
    );

    /**
     * Lists join records for classId. checkJoinClass acts on those records through applyIds.
     */
    @POST("studentManagement/getJoinClassRecord")
    XLCall<REGetJoinClassRecord> getJoinClassRecord(@Param("classId") String classId);

    /**
     * isGetAllClass is sent as a String, not a boolean, so its accepted values are left to the
     * caller.
     */
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClasses(@Param("isGetAllClass") String isGetAllClass);

    /**
     * 获取黑名单剩余时间
     */
    @POST("circle/banned/getBannedHour")
    XLCall<RE_GetBannedHour> getBannedHour();

    /**
     * hour is a String while relationType is an int. relationId and evaluationId tie the ban to
     * the content involved.
     */
    @POST("circle/banned/saveBanned")
    XLCall<RE_Result> banUser(@Param("userId") String userId,
                              @Param("hour") String hour,
                              @Param("relationType") int relationType,
                              @Param("relationId") String relationId,
                              @Param("evaluationId") String evaluationId
    );

    /**
     * Creates a named group in classId from a list of RQ_GroupChild entries. editGroup takes the
     * same entry type.
     */
    @POST("studygroup/teacher/createGroup")
    XLCall<RE_Result> createGroup(@Param("classId") String classId,
                                  @Param("groupChilds") List<RQ_GroupChild> groupChilds,
                                  @Param("groupName") String groupName
    );

    /**
     * Lists the groups of one class, read as RE_LearnGroupList.
     */
    @POST("studygroup/teacher/getGroupList")
    XLCall<RE_LearnGroupList> getLearnGroupList(@Param("classId") String classId);

    /**
     * Returns a group count for the class in RE_GroupNum.
     */
    @POST("studygroup/teacher/getGroupNum")
    XLCall<RE_GroupNum> getGroupNum(@Param("classId") String classId);

    /**
     * Fetches a single group by groupId.
     */
    @POST("studygroup/teacher/viewGroup")
    XLCall<RE_GroupDetail> viewGroup(@Param("groupId") String groupId);

    /**
     * The Java name is deleteLearnGroup, but the path is studygroup/teacher/deleteGroup.
     */
    @POST("studygroup/teacher/deleteGroup")
    XLCall<RE_Result> deleteLearnGroup(@Param("groupId") String groupId);

    /**
     * Removals and edits travel as separate lists: deleteGroupChildList holds String ids, and
     * editGroupChildList holds full RQ_GroupChild entries. Both are sent with classId, groupId and
     * the possibly renamed groupName.
     */
    @POST("studygroup/teacher/editGroup")
    XLCall<RE_Result> editGroup(@Param("classId") String classId,
                                @Param("deleteGroupChildList") List<String> deleteGroupChildList,
                                @Param("editGroupChildList") List<RQ_GroupChild> editGroupChildList,
                                @Param("groupId") String groupId,
                                @Param("groupName") String groupName
    );

    /**
     * 重置密码
     */
    @POST("system/resetPassword")
    XLCall<RE_ResetPassword> resetPassword(@Param("userIds") String userIds);

    /**
     * 修改学生信息
     */
    @POST("member/updateStudentInfo")
    XLCall<RE_Result> updateStudentInfo(@Param("userId") String userId,
                                        @Param("realName") String realName
    );

    /**
     * 退出漫游班级
     */
    @POST("member/walkingclass/quitFromWalkingClass")
    XLCall<RE_Result> quitFromWalkingClass(@Param("classId") String classId,//班级id
                                           @Param("studentId") String studentId //学生id
    );

    /**
     * 修改漫游班级
     */
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId,
                                         @Param("gradeId") String gradeId,
                                         @Param("subjects") String subjects,
                                         @Param("walkingClassName") String walkingClassName
    );

    /**
     * 删除班级老师/家长
     */
    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId,
                                         @Param("classType") String classType
    );


    /**
     * 获取banner商店
     */
    @POST("circle/banner/store")
    XLCall<RE_BannerStore> getBannerStore(@Param("sType") String sType,
                                          @Param("spaceId") String spaceId
    );


    /**
     * 使用banner
     */
    @POST("circle/banner/use")
    XLCall<RE_Result> useBanner(@Param("bannerId") String bannerId,
                                @Param("sType") String sType,
                                @Param("spaceId") String spaceId
    );


    /**
     *购买banner
     */

    @POST("circle/banner/buy")
    XLCall<RE_Result> buyBanner(@Param("bannerId") String bannerId,
                                @Param("price") RE_BannerStore.WrapperBean.BannersBean.PriceBean price,
                                @Param("sType") String sType
    );
}
