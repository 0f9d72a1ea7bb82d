/*
 * Declares the client's server endpoints as abstract methods, one per relative path in its @POST
 * annotation, each returning an XLCall typed with the response model the reply is read into.
 * Arguments are matched to wire names by their @Param keys, not by Java parameter names, and
 * getSpace also takes an @Cache key chosen by the caller. No method has a body here; callers go
 * through the shared ready field, which Creator fills by handing Api.class to XLApiManager. The
 * block comments group the methods by feature, such as trace, wallet and cloud flower.
 */
package net.fenrezo.xuelets.app.user.util;

import java.util.List;

import net.fenrezo.android.common.endless.RE_SubjectIslandList;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetEducationInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetSchoolInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateEducationInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateSchoolInitPwd;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;
import net.fenrezo.xuelets.app.user.cloudflower.RE_GetUserIntegral;
import net.fenrezo.xuelets.app.user.cloudflower.RE_HasIntegralReceive;
import net.fenrezo.xuelets.app.user.course.model.RE_GetClassList;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;
import net.fenrezo.xuelets.app.user.course.model.RE_GetWeekList;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.homepage.model.RE_BirthdayRewardInfo;
import net.fenrezo.xuelets.app.user.homepage.model.RE_GetArticles;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeDetail;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;
import net.fenrezo.xuelets.app.user.homepage.model.RE_Trace;
import net.fenrezo.xuelets.app.user.homepage.model.RE_TraceSet;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_FilterMonthList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetDockingUrl;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetFamilyTies;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetStudentInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetTeacherInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_ReceiveIntegral;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_hasCloudRecord;
import net.fenrezo.xuelets.app.user.phonebind.model.RE_getCode;
import net.fenrezo.xuelets.app.user.transfer.model.RE_GetCheckOnType;
import net.fenrezo.xuelets.app.user.transfer.model.RE_Image;
import net.fenrezo.xuelets.app.user.transfer.model.RE_LastHealth;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderCount;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderSubmit;
import net.fenrezo.xuelets.app.user.transfer.model.Re_Space;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.model.RE_CheckCode;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetUserInfo;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;
import net.fenrezo.xuelets.app.user.wallet.model.RE_SendMessage;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_VerifyPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

public interface Api {
    /**
     * As an interface field this is implicitly public, static and final. It is set once, when the
     * interface is first initialized, and every use of Api.ready shares that one object from then
     * on.
     */
    Api ready = Creator.ready();

    /* ------activity------*/
    @POST("activity/addFeedback")
    XLCall<RE_Result> addFeedback(@Param("content") String param1,
                                  @Param("mActivityFeedbackImgS") List<M_Resource> param2,
                                  @Param("phone") String param3);

    /* ------trace------*/
    @POST("trace/getUserTraceSetDTOs")
    XLCall<RE_TraceSet> getUserTraceSet(@Param("visitUserId") String visitUserId);

    @POST("user/getTeacherInfo")
    XLCall<RE_GetTeacherInfo> getTeacherInfo(@Param("userId") String visitUserId);

    /**
     * Same mapping as getTeacherInfo: visitUserId goes out as userId, and only the response model
     * differs.
     */
    @POST("user/getStudentInfo")
    XLCall<RE_GetStudentInfo> getStudentInfo(@Param("userId") String visitUserId);

    /**
     * actionTime is a boxed Long, so callers may pass null; typeCode and visitUserId are extra
     * keys that queryTodo does not take.
     */
    @POST("trace/queryTraceDTOs")
    XLCall<RE_Trace> queryTrace(@Param("actionTime") Long actionTime,
                                @Param("typeCode") String typeCode,
                                @Param("visitUserId") String visitUserId);

    /**
     * Reads into the same RE_Trace model as queryTrace, so one type parses both replies, while
     * only the time is sent here.
     */
    @POST("trace/queryTodoDTOs")
    XLCall<RE_Trace> queryTodo(@Param("actionTime") Long actionTime);

    /* ------user------*/

    @POST("user/queryUserDetailsOfPage")
    XLCall<RE_QueryUserDetails> queryUserDetails(@Param("addTime") String addTime,
                                                 @Param("realName") String realName);

    /* ------headlines------*/
    @POST("headlines/getArticles")
    XLCall<RE_GetArticles> getArticles();

    /* ------achievement------*/
    @POST("achievement/getAchieved")
    XLCall<ReGetAllAchieve> getAchieved(@Param("id") String id);

    /**
     * Shares ReGetAllAchieve and the id key with getAchieved; the two differ only in path, so
     * swapping them changes the request but not the type the caller gets back.
     */
    @POST("achievement/all")
    XLCall<ReGetAllAchieve> getAllAchievement(@Param("id") String id);

    /**
     * Takes achieveId, a different key from the id used by the two queries above, and returns only
     * the generic RE_Result.
     */
    @POST("achievement/showAchieve")
    XLCall<RE_Result> showAchieve(@Param("achieveId") String achieveId);

    /* ------transfer------*/
    @POST("trace/remove")
    XLCall<RE_Result> removeTraceTodo(@Param("bId") String bId,
                                      @Param("kidUserId") String kidUserId,
                                      @Param("type") String type);

    /**
     * The path is under grow while the model is RE_LastHealth; the studentId key is the only value
     * sent.
     */
    @POST("grow/getLastRecord")
    XLCall<RE_LastHealth> getLastHealth(@Param("studentId") String studentId);

    /**
     * No arguments are sent, so the reply depends on nothing passed through this method.
     */
    @POST("endless/getUserImage")
    XLCall<RE_Image> getUserImage();

    /**
     * Also takes no arguments; it reads into RE_GetCheckOnType even though the path is
     * attendance/schoolCurrentAttendance.
     */
    @POST("attendance/schoolCurrentAttendance")
    XLCall<RE_GetCheckOnType> getCheckOnType();

    /**
     * The same int type key is sent to bespeak/add below, so code that counts and then submits one
     * kind passes the same value to both.
     */
    @POST("bespeak/getCount")
    XLCall<RE_TransferPageOrderCount> getTransferPageOrderCount(@Param("type") int type);

    /**
     * Reads into its own RE_TransferPageOrderSubmit model rather than the generic RE_Result.
     */
    @POST("bespeak/add")
    XLCall<RE_TransferPageOrderSubmit> submitTransferPageOrder(@Param("type") int type);

    @POST("circle/space/getSpace")
    XLCall<Re_Space> getSpace(@Cache String cacheKey,
                              @Param("spaceId") String spaceId,
                              @Param("spaceUserId") String spaceUserId,
                              @Param("studentId") String studentId);

    /* ------personInfo------*/
    @POST("family/getFamilyTies")
    XLCall<RE_GetFamilyTies> getFamilyTies(@Param("studentId") String studentId);

    /**
     * name is sent as memberName; eventId is the same key that reInviteParent and relieveRelation
     * take.
     */
    @POST("family/updateMemberName")
    XLCall<RE_Result> updateMemberName(@Param("eventId") String eventId,
                                       @Param("memberName") String name);

    /**
     * Like relieveRelation below, takes only the eventId and returns the generic RE_Result.
     */
    @POST("family/reInviteParent")
    XLCall<RE_Result> reInviteParent(@Param("eventId") String eventId);

    @POST("family/relieveRelation")
    XLCall<RE_Result> relieveRelation(@Param("eventId") String eventId);

    /* ------course------*/
    @POST("member/GetCourses")
    XLCall<RE_GetCourses> getCoursesSync(@Param("isGetAllSubject") String type);

    /**
     * As with getCoursesSync above, the parameter named type is sent under a different key, here
     * isGetAllClass, and its value is a String, not a boolean.
     */
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClassesSync(@Param("isGetAllClass") String type);

    /**
     * Takes no arguments, so nothing passed here selects which materials come back.
     */
    @POST("member/GetMaterialsByUserid")
    XLCall<RE_GetMaterialsByUserid> getMaterialsByUseridSync();

    /**
     * The Java name subjectId is singular but the key is subjectIds; whatever the caller puts in
     * that one String is the whole value.
     */
    @POST("member/teacherAddClass")
    XLCall<RE_Result> teacherAddClassSync(@Param("classId") String classId,
                                          @Param("subjectIds") String subjectId);

    /* ------free course------*/
    @POST("stuCoach/subjectListV1")
    XLCall<RE_SubjectIslandList> getSubjectIslandList();

    /* ------index/login------*/
    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    /**
     * All five values are Strings, birthday and sex included, so the compiler cannot catch
     * arguments passed in the wrong order.
     */
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> updateUserInfo(@Param("userName") String userName,
                                             @Param("birthday") String birthday,
                                             @Param("userHead") String userHead,
                                             @Param("sex") String sex,
                                             @Param("signature") String signature);

    /* ------vip------*/
    @POST("memberService/isVIP")
    XLCall<RE_IsVip> isVip(@Param("studentId") String studentId);


    /**
     * Unlike isVip, this also takes a schoolId, placed before studentId, and reads into its own
     * ReIsEiVIP model.
     */
    @POST("memberService/isEiVIP")
    XLCall<ReIsEiVIP> isEiVIP(@Param("schoolId") String schoolId,
                              @Param("studentId") String studentId);

    /* ------end vip------*/

    /* ------index/notice------*/
    @POST("notice/noticeList")
    XLCall<RE_IndexNoticeList> indexNoticeList(@Param("page") int page,
                                               @Param("pageSize") int pageSize);

    /**
     * noticeId is a String key, while page and pageSize in indexNoticeList are plain ints and so
     * cannot be null.
     */
    @POST("notice/noticeDets")
    XLCall<RE_IndexNoticeDetail> getIndexNoticeDetail(@Param("noticeId") String noticeId);


    /* ------personal center/整理/上课-------*/
    @POST("course/trace/getSchedule")
    XLCall<RE_GetCourseSchedule> getCourseSchedule();

    /**
     * classId is the same key that getResultByClass sends below.
     */
    @POST("course/courseResult/getWeekList")
    XLCall<RE_GetWeekList> getWeekList(@Param("classId") String classId);

    @POST("course/courseResult/getClassList")
    XLCall<RE_GetClassList> getClassList();

    /**
     * weekday is an int paired with classId; getResultByTeacher reads into the same
     * RE_GetCourseResult model but sends weekday alone.
     */
    @POST("course/courseResult/getResultByClass")
    XLCall<RE_GetCourseResult> getResultByClass(@Param("classId") String classId,
                                                @Param("weekday") int weekday);

    @POST("course/courseResult/getResultByTeacher")
    XLCall<RE_GetCourseResult> getResultByTeacher(@Param("weekday") int weekday);

    /* ------phoneBind------*/
    @POST("userMobile/checkCodeAndBind")
    XLCall<RE_getCode> checkCode(@Param("code") String code, @Param("mobile") String mobile);

    /**
     * Shares RE_getCode with checkCode(code, mobile) above; a second checkCode further down takes
     * only a code, uses a different path and returns RE_CheckCode.
     */
    @POST("userMobile/sendCheckCode")
    XLCall<RE_getCode> getCode(@Param("mobile") String mobile);

    /* ------bindPhone------*/

    /**
     * 根据手机号验证码绑定手机号
     */
    @POST("system/userBindMobile")
    XLCall<RE_Result> bindMobileSuccessByVerification(@Param("mobile") String mobile,
                                                      @Param("mobileCode") String mobileCode);


    /**
     * 根据手机号获取验证码
     */
    @POST("system/sendBindMobileMessage")
    XLCall<RE_Result> getBindMobileCode(@Param("mobile") String mobile);

    /**
     * 根据邮箱绑定邮箱
     */
    @POST("system/sendBindEmailByEmail")
    XLCall<RE_Result> bindEmail(@Param("email") String email);

    /**
     * 账号安全-判断用户是否存在手机、邮箱、并且解绑
     */
    @POST("system/userUnBindEmailOrMobile")
    XLCall<RE_Result> userUnBindEmailOrMobile(@Param("mobile") String mobile,
                                              @Param("email") String email);

    /* ------badge------*/
    @POST("memberService/startTrial")
    XLCall<RE_Result> startTrial();

        /* ------reset Password------*/
    @POST("system/initPassword")
    XLCall<RE_Result> initPassword(@Param("oldPassword") String oldPassword,
                                   @Param("newPassword") String newPassword);

    /**
     * Same two String keys as initPassword but a different path, so the two are told apart only by
     * method name, and swapped old and new passwords still compile.
     */
    @POST("system/resetPasswordByOldPassword")
    XLCall<RE_Result> changePassword(@Param("oldPassword") String oldPassword,
                                     @Param("newPassword") String newPassword);

    /*-----selectPicList------*/

    @POST("member/ModifyMaterialForUser")
    XLCall<RE_Result> modifyMainMaterial(@Param("bookid") String bookId,
                                         @Param("ismain") String ismain);

    /**
     * Sends the same bookid and ismain keys as modifyMainMaterial; the wire keys are those
     * lowercase strings, not the Java name bookId.
     */
    @POST("member/DeleteMaterialForUser")
    XLCall<RE_Result> deleteMaterial(@Param("bookid") String bookId,
                                     @Param("ismain") String ismain);

    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId,
                                         @Param("classType") String classType);

    /**
     * gradeNim is an int sent as grade, the same key and type getEditionBySubjectGrade uses;
     * subjectId and editionId are Strings.
     */
    @POST("member/getBooksBySubjectGradeEdition")
    XLCall<ReGetMaterials> getBooksBySubjectGradeEdition(@Param("subjectId") String subjectId,
                                                         @Param("grade") int gradeNim,
                                                         @Param("editionId") String editionId);

    /*-------selectPicEdition------*/
    @POST("member/getEditionBySubjectGrade")
    XLCall<ReEdition> getEditionBySubjectGrade(@Param("subjectId") String subjectId,
                                               @Param("grade") int gradeNim);

    /*virtual class*/

    @POST("member/walkingclass/create")
    XLCall<RE_Result> createVirtualCalss(@Param("gradeId") String gradeId,
                                         @Param("subjects") String subjects,
                                         @Param("walkingClassName") String walkingClassName);

    /**
     * Takes the same three keys as createVirtualCalss with classId in front; all four are Strings,
     * so their order is not type-checked.
     */
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId,
                                         @Param("gradeId") String gradeId,
                                         @Param("subjects") String subjects,
                                         @Param("walkingClassName") String walkingClassName);


    /**
     * grade is an int here, while getGrade below takes only schoolId under a different path
     * prefix.
     */
    @POST("studentManagement/getclass")
    XLCall<RE_Class> getSchoolClass(@Param("schoolId") String schoolId,
                                    @Param("grade") int grade);

    @POST("schoolManager/queryGrade")
    XLCall<RE_Grade> getGrade(@Param("schoolId") String schoolId);


    /* ------cloud flower------*/
    @POST("integration/getUserIntegralInfo")
    XLCall<RE_GetUserIntegral> getUserTaskPoint();

    /**
     * month and type are both Strings whose format the caller decides.
     */
    @POST("integration/getIntegrationDetail")
    XLCall<RE_CloudDetailList> getCloudDetail(@Param("month") String month,
                                              @Param("type") String type);

    /**
     * userTaskId is the only key, and the reply reads into RE_ReceiveIntegral rather than
     * RE_Result.
     */
    @POST("integration/receiveIntegral")
    XLCall<RE_ReceiveIntegral> receiveIntegral(@Param("userTaskId") String userTaskId);

    @POST("integration/hasIntegralReceive")
    XLCall<RE_HasIntegralReceive> getHasIntegralReceive();

    /**
     * startTime and endTime are sent as monthBeginTime and monthEndTime; both are Strings, so
     * swapping them still compiles.
     */
    @POST("integration/haslog")
    XLCall<RE_hasCloudRecord> hasRecord(@Param("monthBeginTime") String startTime,
                                        @Param("monthEndTime") String endTime);

    @POST("integration/getMonths")
    XLCall<RE_FilterMonthList> getMonths();

    /* ------wallet------*/
    @POST("drawMoney/getFeeRate")
    XLCall<RE_DrawFeeRate> getDrawFeeRate(@Param("payType") String payType);

    /**
     * Uses the same payType key as getDrawFeeRate, and applyDrawMoney sends it again as its first
     * argument.
     */
    @POST("drawMoney/getHistoryAccount")
    XLCall<RE_GetDrawHistoryAccount> getDrawHistoryAccount(@Param("payType") String payType);

    /**
     * amount, fee and realAmount are floats the caller supplies separately; none is worked out
     * here. A float keeps about seven significant digits, so 12345.67f is held as 12345.669921875.
     */
    @POST("drawMoney/apply")
    XLCall<RE_ApplyDrawMoney> applyDrawMoney(@Param("payType") String payType,
                                             @Param("account") String account,
                                             @Param("accountName") String accountName,
                                             @Param("amount") float amount,
                                             @Param("fee") float fee,
                                             @Param("realAmount") float realAmount,
                                             @Param("password") String password);

    /**
     * Looked up by drawId, while phone charges are looked up through mobileChargeDetail with an
     * orderId.
     */
    @POST("drawMoney/getDetail")
    XLCall<RE_DrawMoneyDetail> drawMoneyDetail(@Param("drawId") String drawId);

    @POST("mobileCharge/getChargeDetail")
    XLCall<RE_MobileCharge> mobileChargeDetail(@Param("orderId") String orderId);

    /**
     * amount is a String here, unlike the float in applyDrawMoney; number, amount and password are
     * all Strings in that order.
     */
    @POST("mobileCharge/saveCharge")
    XLCall<RE_ChargePhone> chargePhone(@Param("number") String number,
                                       @Param("amount") String amount,
                                       @Param("password") String password);

    /**
     * Both list calls take no arguments; the education and school roles each have their own list
     * and save paths with separate models.
     */
    @POST("pwd/edu/list")
    XLCall<RE_GetEducationInitPwdList> getEducationRoleInitPwdList();

    @POST("pwd/school/list")
    XLCall<RE_GetSchoolInitPwdList> getSchoolRoleInitPwdList();

    @POST("member/docking/getDockingUrl")
    XLCall<RE_GetDockingUrl> getDockingUrl();

    /**
     * identityId is the only key; the education variant below uses the same key with its own path
     * and model.
     */
    @POST("pwd/school/save")
    XLCall<RE_UpdateSchoolInitPwd> updateSchoolRoleInitPwd(@Param("identityId") String
                                                                   identityId);

    @POST("pwd/edu/save")
    XLCall<RE_UpdateEducationInitPwd> updateEducationRoleInitPwd(@Param("identityId") String
                                                                         identityId);

    /**
     * Takes no mobile number, unlike getCode and getBindMobileCode.
     */
    @POST("sendMessageAndCheck/sendMessage")
    XLCall<RE_SendMessage> sendMessage();

    /**
     * Overloads checkCode above by parameter count: one String selects this method, two Strings
     * select the userMobile one.
     */
    @POST("sendMessageAndCheck/checkCode")
    XLCall<RE_CheckCode> checkCode(@Param("code") String code);

    @POST("payPassword/userHasPhoneAndPassword")
    XLCall<RE_UserHasPhoneAndPayPassword> userHasPhoneAndPayPassword();

    /**
     * Three Strings in the order old password, new password, code; the Java names spell PassWord
     * but the keys are oldPassword and newPassword.
     */
    @POST("payPassword/saveUserPassword")
    XLCall<RE_ChangePayPassword> changePayPassword(@Param("oldPassword") String oldPassWord,
                                                   @Param("newPassword") String newPassWord,
                                                   @Param("code") String code);

    @POST("payPassword/isRightUserPassword")
    XLCall<RE_VerifyPayPassword> verifyPayPassword(@Param("password") String password);

    /**
     * querySignInDetail and doTodaySignIn both read into RE_SignInDetail, so one model parses both
     * replies.
     */
    @POST("integration/sign/detail")
    XLCall<RE_SignInDetail> querySignInDetail();

    @POST("integration/sign/do")
    XLCall<RE_SignInDetail> doTodaySignIn();

    /**
     * Returns the generic RE_Result, while getBirthdayRewardInfo reads into its own model.
     */
    @POST("integration/birthday/getIntegral")
    XLCall<RE_Result> getBirthdayReward();

    @POST("integration/birthday/hasGet")
    XLCall<RE_BirthdayRewardInfo> getBirthdayRewardInfo();

    @POST("redenvelope/isShowIcon")
    XLCall<RE_WalletIsShowIcon> isShowIcon();

    @POST("redenvelope/getNotOpenList")
    XLCall<RE_NoOpenRedList> getNotOpenList();

    @POST("redenvelope/getSchoolSituation")
    XLCall<RE_BriberySchoolSituation> getSchoolSituation();

    /**
     * Shares RE_OpenRedEnvelope and the redEnvelopeId key with openRedEnvelope, so both replies
     * are parsed the same way.
     */
    @POST("redenvelope/getNotOpenTime")
    XLCall<RE_OpenRedEnvelope> getRedEnvelopeRemainTime(@Param("redEnvelopeId") String redEnvelopeId);

    @POST("redenvelope/openOne")
    XLCall<RE_OpenRedEnvelope> openRedEnvelope(@Param("redEnvelopeId") String redEnvelopeId);

    /**
     * time is a String whose format is left to the caller.
     */
    @POST("wallet/walletDetails")
    XLCall<RE_WalletDetail> walletDetails(@Param("time") String time);

    /*教务*/
    @POST("studentManagement/getJoinClassRecord")
    XLCall<RE_GetJoinClassRecord> getJoinClassRecord();

    /**
     * applyIds is one String under a plural key, and operateType is also a String.
     */
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyIds,
                                     @Param("operateType") String operateType);

    /**
     * Nested in the interface, so it is implicitly public and static; the ready field uses it to
     * build its value.
     */
    class Creator {
        /**
         * Each call asks XLApiManager.ready() again and passes Api.class; the field above makes
         * this call once, when the interface is initialized.
         */
        public static Api ready() {
            return XLApiManager.ready().getApi(Api.class);
        }
    }
}
