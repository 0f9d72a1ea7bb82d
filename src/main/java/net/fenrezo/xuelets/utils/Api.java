/*
 * Declares the app's remote calls as an interface whose methods each map to one POST path and
 * return an XLCall typed with the response model. Arguments go into the request under the names in
 * their @Param annotations, which often differ from the Java parameter names, so the annotation is
 * what the server sees. There are two entry points: the ready field holds an implementation
 * obtained from XLApiManager, and the static ready() method returns the XLApiHelper that older
 * screens use. The calls group by path prefix: study-group scores, class joining, account and
 * password recovery, cloud teaching, lesson plans, course selection and family invitations.
 */
package net.fenrezo.xuelets.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByCourse;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.homework.model.RE_SelectTeacherSubject;
import net.fenrezo.xuelets.ui.model.HandFile;
import net.fenrezo.xuelets.ui.model.RE_GroupRankSummary;
import net.fenrezo.xuelets.ui.model.RE_LearnScoreDetail;
import net.fenrezo.xuelets.ui.model.re.RE_AddTeachingPlan;
import net.fenrezo.xuelets.ui.model.re.RE_Area;
import net.fenrezo.xuelets.ui.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.ui.model.re.RE_ClassHours;
import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;
import net.fenrezo.xuelets.ui.model.re.RE_EducationMaterial;
import net.fenrezo.xuelets.ui.model.re.RE_Feedback_Student;
import net.fenrezo.xuelets.ui.model.re.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.ui.model.re.RE_GetRoles;
import net.fenrezo.xuelets.ui.model.re.RE_GetTargetUserInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetTeachLessons;
import net.fenrezo.android.common.login.model.RE_GetUserInfo;
import net.fenrezo.xuelets.ui.model.re.RE_HandwritingDetail;
import net.fenrezo.xuelets.ui.model.re.RE_JoinByCode;
import net.fenrezo.xuelets.ui.model.re.RE_JoinClassByData;
import net.fenrezo.xuelets.ui.model.re.RE_School;
import net.fenrezo.xuelets.ui.model.re.RE_StuSelectMessage;
import net.fenrezo.xuelets.ui.model.re.RE_TaskItem;
import net.fenrezo.xuelets.ui.model.re.RE_TeachingPlan;
import net.fenrezo.xuelets.ui.model.re.Re_GetUserStatus;

public interface Api {
    /**
     * Interface fields are implicitly public, static and final, so this instance is built once
     * when Api is first initialized. It shares its name with the static ready() method below, so
     * Api.ready and Api.ready() give different types.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * The older screens' form, Api.ready().call(..., callback): the request helper, one per app.
     */
    static XLApiHelper ready() {
        return XLApiHelper.getInstance(XLApp.get());
    }

    @POST("studygroup/teacher/getClassList")
    XLCall<RE_GetLearnScoreClassFilterList> getLearnScoreClassFilterList();

    /**
     * Paged: page and perPage go out as integers under page and pageSize, and classId, subjectId
     * and periodType are passed through as strings.
     */
    @POST("studygroup/teacher/getPraiseList")
    XLCall<RE_ClassLearnScoreList> getClassLearnScoreList(@Param("classId") String classID,
                                                          @Param("subjectId") String subjectID,
                                                          @Param("periodType") String periodType,
                                                          @Param("page") int page,
                                                          @Param("pageSize") int perPage);

    /**
     * Unlike getClassLearnScoreList, the page size here is typed as a String, so callers pass it
     * as text along with the group and child group ids.
     */
    @POST("studygroup/teacher/groupScoreDetail")
    XLCall<RE_LearnScoreDetail> groupScoreDetail(@Param("groupId") String groupID,
                                                 @Param("childGroupId") String childGroupID,
                                                 @Param("page") int page,
                                                 @Param("pageSize") String perPage);

    /**
     * Takes the same group and child group ids as groupScoreDetail but no paging, and returns the
     * RE_GroupRankSummary model that studentScoreSummary also uses.
     */
    @POST("studygroup/teacher/groupScoreSummary")
    XLCall<RE_GroupRankSummary> groupScoreSummary(@Param("groupId") String groupID,
                                                  @Param("childGroupId") String childGroupID);

    /**
     * Per-student counterpart of groupScoreDetail: it returns the same RE_LearnScoreDetail model
     * and again takes the page size as a String.
     */
    @POST("studygroup/teacher/studentScoreDetail")
    XLCall<RE_LearnScoreDetail> studentScoreDetail(@Param("classId") String classID,
                                                   @Param("studentId") String studentID,
                                                   @Param("subjectId") String subjectID,
                                                   @Param("page") int page,
                                                   @Param("pageSize") String pageSize);

    @POST("studygroup/teacher/studentScoreSummary")
    XLCall<RE_GroupRankSummary> studentScoreSummary(@Param("classId") String classID,
                                                    @Param("studentId") String studentID,
                                                    @Param("subjectId") String subjectID);


    /**
     * Sends only the user id and returns RE_GetMaterialsByUserid from the homework model package.
     */
    @POST("member/getMajorBook")
    XLCall<RE_GetMaterialsByUserid> getMajorBook(@Param("userId") String userId);

    /**
     * getSchool and getArea take the same single areaId parameter but return different models,
     * RE_School and RE_Area.
     */
    @POST("studentManagement/getSchool")
    XLCall<RE_School> getSchool(@Param("areaId") String areaId);

    @POST("studentManagement/getArea")
    XLCall<RE_Area> getArea(@Param("areaId") String areaId);

    /**
     * All eight values are sent as strings, including birthday and sex, so the caller decides how
     * dates and codes are formatted; classCode, schoolId and classId together name the target
     * class.
     */
    @POST("studentManagement/joinByData")
    XLCall<RE_JoinClassByData> joinClassByData(@Param("realName") String realName,
                                               @Param("sex") String sex,
                                               @Param("birthday") String birthday,
                                               @Param("mobile") String mobile,
                                               @Param("applyReason") String applyReason,
                                               @Param("classCode") String classCode,
                                               @Param("schoolId") String schoolId,
                                               @Param("classId") String classId);

    /**
     * The Java parameter is called code but is sent as classCode, the same key that joinByCode and
     * validateClass use; the reply is only the generic RE_Result.
     */
    @POST("studentManagement/validateCode")
    XLCall<RE_Result> verifyClassCode(@Param("classCode") String code);

    /**
     * Along with the class code and reason, this sends a userId and password as form fields.
     */
    @POST("studentManagement/joinByCode")
    XLCall<RE_JoinByCode> joinByCode(@Param("classCode") String classCode,
                                     @Param("applyReason") String applyReason,
                                     @Param("userId") String userId,
                                     @Param("password") String password);

    /**
     * Checks a class code against a class id and a school id; the Java name classID maps to the
     * lower-case key classId.
     */
    @POST("studentManagement/validateClass")
    XLCall<RE_Result> validateClass(@Param("classCode") String classCode,
                                    @Param("classId") String classID,
                                    @Param("schoolId") String schoolId);

    /**
     * The Java parameter named loginId is sent as changeUserId, and the reply is a full RE_Login
     * from the login model package.
     */
    @POST("system/changeRole")
    XLCall<RE_Login> changeRole(@Param("changeUserId") String loginId, @Param("uniqueDeviceId") String uniqueDeviceId);

    /**
     * Phone and code go out as mobile and mobileCode, the same keys resetPasswordByMobile uses.
     */
    @POST("system/checkMobileCode")
    XLCall<RE_CheckMobileVerificationCode> checkMobileVerificationCode(@Param("mobile") String phone,
                                                                       @Param("mobileCode") String code);

    /**
     * Despite the get prefix, this posts to sendFindPasswordMobileCode with only the mobile
     * number.
     */
    @POST("system/sendFindPasswordMobileCode")
    XLCall<RE_Result> getMobileVerificationCode(@Param("mobile") String mobile);


    /**
     * Sends mobile, the received mobileCode and the new password in one request; newPass is the
     * Java name for the newPassword key.
     */
    @POST("system/resetPasswordByMobile")
    XLCall<RE_Result> resetPasswordByMobile(@Param("mobile") String phone,
                                            @Param("mobileCode") String code,
                                            @Param("newPassword") String newPass);

    /**
     * timeline is a string, while timetype and taskType are integers; the keys differ in casing
     * and are sent exactly as written.
     */
    @POST("cloudteach/getTeachLessons")
    XLCall<RE_GetTeachLessons> getTeachLessons(@Param("timeline") String timeline,
                                               @Param("timetype") int timetype,
                                               @Param("taskType") int taskType);

    @POST("cloudteachFeedback/withClassFeedbackInfos")
    XLCall<RE_Feedback_Student> getWithclassfeedbackinfos();

    /**
     * randomCall takes studentIds as one String, while the cancel call below sends a List<String>
     * under the same key, so callers build the two values differently.
     */
    @POST("cloudteachFeedback/randomCall")
    XLCall<RE_Result> cloudteachfeedbackRandomcall(@Param("studentIds") String studentIds);

    @POST("cloudteachFeedback/cancleRandomCall")
    XLCall<RE_Result> cloudteachfeedbackCanclerandomcall(@Param("studentIds") List<String> studentIdList);

    /**
     * Keyed only by taskId, this returns RE_GetTeachLessons, the same model that getTeachLessons
     * returns.
     */
    @POST("cloudteachFeedback/getAllFBListByTaskId")
    XLCall<RE_GetTeachLessons> getAllFBListByTaskId(@Param("taskId") String taskId);

    @POST("cloudteachFeedback/getTeachMaterial")
    XLCall<RE_EducationMaterial> getTeachMaterial(@Param("taskId") String taskId);

    /**
     * The parameter is an untyped Object sent under classFeedbackUpload, so its shape is set
     * wholly by the caller.
     */
    @POST("cloudteachFeedback/uploadCFbFile")
    XLCall<RE_Result> uploadcfbfile(@Param("classFeedbackUpload") Object classFeedbackUpload);

    /**
     * The fileId argument is sent under the key diskId, together with the taskId it belongs to.
     */
    @POST("cloudteachFeedback/delTeachMaterial")
    XLCall<RE_Result> deleteTeachMaterial(@Param("taskId") String taskId, @Param("diskId") String fileId);


    /**
     * Value types are mixed: most fields are strings, audioContent is a raw Map, and classes and
     * resources are model lists. fileIds is sent as panfileIds, and flags such as
     * isNoRequireCommitType and needArchive are also strings whose text the caller chooses.
     */
    @POST("cloudteach/PublishTask")
    XLCall<RE_TaskItem> publishTask(@Param("unitId") String unitId,
                                    @Param("taskType") String taskType,
                                    @Param("taskItemIds") String taskItemIds,
                                    @Param("publishTime") String publishTime,
                                    @Param("workType") String workType,
                                    @Param("requireCommitTime") String requireCommitTime,
                                    @Param("requireCommitType") String requireCommitType,
                                    @Param("isNoRequireCommitType") String isNoRequireCommitType,
                                    @Param("content") String content,
                                    @Param("englishWords") String englishWords,
                                    @Param("panfileIds") String fileIds,
                                    @Param("audioContent") Map audioContent,
                                    @Param("needArchive") String needArchive,
                                    @Param("classes") List<M_Class> classes,
                                    @Param("resources") List<M_Resource> resources);

    /**
     * taskType is a String here, as in publishTask, while getTeachLessons takes it as an int.
     */
    @POST("cloudteach/DeleteTask")
    XLCall<RE_Result> deleteYun(@Param("taskId") String taskId, @Param("taskType") String taskType);

    /**
     * The path names grade and course, but only subjectId is sent.
     */
    @POST("member/GetMaterialByGradeAndCourse")
    XLCall<RE_GetMaterialsByCourse> getMaterialsByCourse(@Param("subjectId") String subjectId);

    @POST("member/selectTeacherSubject")
    XLCall<RE_SelectTeacherSubject> selectTeacherSubject();

    /**
     * The course-selection calls key on schemeId: studentSelect also names a subject and a
     * teacher, and studentConfirm names only the scheme, while studentSelectCancel takes a classId
     * instead.
     */
    @POST("course/studentSelect")
    XLCall<RE_Result> studentSelect(@Param("schemeId") String schemeId, @Param("subjectId") String subjectId, @Param("teacherId") String teacherId);

    @POST("course/studentSelectCancel")
    XLCall<RE_Result> studentSelectCancel(@Param("classId") String classId);

    @POST("course/studentConfirm")
    XLCall<RE_Result> studentConfirm(@Param("schemeId") String schemeId);

    @POST("course/studentSelectMessage")
    XLCall<RE_StuSelectMessage> studentSelectMessage();

    @POST("member/GetRoles")
    XLCall<RE_GetRoles> getRoles();

    /**
     * Paged with integer page and pageSize, like getClassLearnScoreList.
     */
    @POST("cloudteach/lessonplan/list")
    XLCall<RE_TeachingPlan> getTeachingPlan(@Param("subjectId") String subjectId,
                                            @Param("page") int page,
                                            @Param("pageSize") int pageSize);

    /**
     * Sends names alongside ids for subject, book and unit; classHours is a Set<Integer>, so a
     * repeated hour can appear only once in it.
     */
    @POST("cloudteach/lessonplan/addLessonPlan")
    XLCall<RE_AddTeachingPlan> addTeachingPlan(@Param("remarks") String remarks,
                                               @Param("grade") String grade,
                                               @Param("subjectId") String subjectId,
                                               @Param("subjectName") String subjectName,
                                               @Param("bookId") String bookId,
                                               @Param("bookName") String bookName,
                                               @Param("unitId") String unitId,
                                               @Param("unitName") String unitName,
                                               @Param("classHours") Set<Integer> classHours);

    /**
     * Only remarks and classHours travel with the plan id here; the grade, subject, book and unit
     * sent by addTeachingPlan are not part of this request.
     */
    @POST("cloudteach/lessonplan/editLessonPlan")
    XLCall<RE_Result> editTeachingPlan(@Param("lessonPlanId") String lessonPlanId,
                                       @Param("remarks") String remarks,
                                       @Param("classHours") Set<Integer> classHours);

    /**
     * Takes a lessonPlanId together with the unitId and grade.
     */
    @POST("cloudteach/lessonplan/classHours")
    XLCall<RE_ClassHours> getClassHours(@Param("lessonPlanId") String lessonPlanId,
                                        @Param("unitId") String unitId,
                                        @Param("grade") String grade);

    @POST("cloudteach/lessonplan/handwritingDetail")
    XLCall<RE_HandwritingDetail> getHandwritingDetail(@Param("lessonPlanId") String lessonPlanId);

    /**
     * Sends a list of HandFile under handwritingFiles, while deleteHandwritingFile takes only the
     * plan id and has no file id to pick a single file.
     */
    @POST("cloudteach/lessonplan/uploadHandwritingFile")
    XLCall<RE_Result> uploadHandwritingFile(@Param("lessonPlanId") String lessonPlanId,
                                            @Param("handwritingFiles") List<HandFile> handwritingFiles);

    @POST("cloudteach/lessonplan/deleteHandwritingFile")
    XLCall<RE_Result> deleteHandwritingFile(@Param("lessonPlanId") String lessonPlanId);

    @POST("cloudteach/lessonplan/deleteLessonPlan")
    XLCall<RE_Result> deleteTeachingPlan(@Param("lessonPlanId") String lessonPlanId);

    @POST("integration/allocateIntegralTask")
    XLCall<RE_Result> allocateIntegralTask(@Param("type") String type);

    /**
     * The key appleType is sent exactly as spelled here, so renaming it changes the request.
     */
    @POST("space/addChief")
    XLCall<RE_Result> addChief(@Param("spaceId") String spaceId,
                               @Param("appleType") String appleType,
                               @Param("eventId") String eventId);

    /**
     * Fetches invite details under the message2 prefix and returns GetMessageList from the IM
     * model package, while doFamilyInvite replies under the notify prefix.
     */
    @POST("message2/getFamilyInvite")
    XLCall<GetMessageList> inviteDetail(@Param("type") String type,
                                        @Param("inboxId") String inboxId
    );

    @POST("notify/doFamilyInvite")
    XLCall<RE_Result> doFamilyInvite(@Param("eventId") String eventId,
                                     @Param("type") String type);

    /**
     * Returns RE_GetUserInfo from the common login package, not from ui.model.re like most results
     * here.
     */
    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    /**
     * Email counterpart of resetPasswordByMobile; only the address is sent.
     */
    @POST("system/sendResetPasswordEmail")
    XLCall<RE_Result> resetPasswordByEmail(@Param("email") String email);

    /**
     * The three family calls all key on studentId and relativeName; sendInviteMessage targets a
     * mobile number, while inviteParent and getTargetUserInfo take a targetUserId.
     */
    @POST("family/sendInviteMessage")
    XLCall<RE_Result> sendInviteMessage(@Param("studentId") String studentId,
                                        @Param("mobile") String mobile,
                                        @Param("relativeName") String relativeName);

    @POST("family/inviteParent")
    XLCall<RE_Result> inviteParent(@Param("studentId") String studentId,
                                   @Param("targetUserId") String targetUserId,
                                   @Param("relativeName") String relativeName
                                   );

    @POST("family/getTargetUserInfo")
    XLCall<RE_GetTargetUserInfo> getTargetUserInfo(@Param("studentId") String studentId,
                                                   @Param("targetUserId") String targetUserId,
                                                   @Param("relativeName") String relativeName
    );

    @POST("member/getUserStatus")
    XLCall<Re_GetUserStatus> getUserStatus(@Param("loginId") String loginId);

    /**
     * Sends the user id, password and real name together in one request.
     */
    @POST("member/updatePasswordOfNotOften")
    XLCall<RE_Result> updatePasswordOfNotOften(@Param("userId") String userId,
                                               @Param("password") String password,
                                               @Param("realName") String realName);
}
