/*
 * Declares this module's server calls as an annotated interface. Each method names a POST path and
 * its request fields by @Param, and returns an XLCall typed with the result model for that reply.
 * The shared instance in ready comes from XLApiManager, so callers use Api.ready instead of
 * building their own. Some paths are used by two methods that differ only in which filters they
 * send.
 */
package net.fenrezo.app.oa.util;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.oa.model.RE_ApproveAbsenceType;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.model.RE_CheckOnGradeList;
import net.fenrezo.app.oa.model.RE_CreateLog;
import net.fenrezo.app.oa.model.RE_EduMember;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.model.RE_GetSpecialDays;
import net.fenrezo.app.oa.model.RE_HeadMasterClassList;
import net.fenrezo.app.oa.model.RE_LastReceivers;
import net.fenrezo.app.oa.model.RE_LeaveDetail;
import net.fenrezo.app.oa.model.RE_LeaveHasUnRead;
import net.fenrezo.app.oa.model.RE_LeaveList;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.model.RE_OaLogUnReadNum;
import net.fenrezo.app.oa.model.RE_QueryStudentPage;
import net.fenrezo.app.oa.model.RE_SchoolMember;
import net.fenrezo.app.oa.model.RE_WallWarningList;

public interface Api {

    /**
     * Interface fields are implicitly static and final, so this is created once, when Api is first
     * initialised, and shared by all callers; XLApiManager must be ready to use by then.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * Both education member calls take the same realName filter and return RE_EduMember, but they
     * go to different paths.
     */
    @POST("educationManager/all2")
    XLCall<RE_EduMember> getEducationMember2(@Param("realName") String queryName);

    @POST("oa/approval/apply/getStaffsByEduId")
    XLCall<RE_EduMember> getEducationMember(@Param("realName") String queryName);

    /**
     * Entries in RE_SchoolMember implement IApproveSelectPersonItem, so this reply can feed person
     * selection directly.
     */
    @POST("oa/approval/apply/getTeachersBySchoolId")
    XLCall<RE_SchoolMember> getSchoolMember(@Param("realName") String queryName);

    /**
     * applyType is an int here and in removeApproveSetting, but a String in getApproveSettingItem,
     * so callers convert it before that call.
     */
    @POST("oa/approval/group/add")
    XLCall<RE_Result> saveApproveSetting(@Param("applyType") int applyType, @Param("userIds") List<String> receiverIds);

    @POST("oa/approval/group/list")
    XLCall<RE_ApproveSetting> getApproveSettingList();

    @POST("oa/approval/group/remove")
    XLCall<RE_Result> removeApproveSetting(@Param("applyType") int applyType);

    @POST("oa/approval/group/get")
    XLCall<RE_ApproveSettingItem> getApproveSettingItem(@Param("applyType") String applyType);

    /**
     * One path serves every kind of apply. The request carries a separate field for each kind's
     * bean: general, leave, meeting, procurement, reimbursement, travel and timeCard. These sit
     * alongside the shared files, process and sendUsers lists.
     */
    @POST("oa/approval/apply/add")
    XLCall<RE_Result> createApply(@Param("applyType") String applyType,
                                  @Param("files") List<M_Resource> files,
                                  @Param("general") RE_ApproveDetailList.WrapperDTO.GeneralBean general,
                                  @Param("leave") RE_ApproveDetailList.WrapperDTO.LeaveBean leave,
                                  @Param("meeting") RE_ApproveDetailList.WrapperDTO.MeetingBean meeting,
                                  @Param("process") List<String> process,
                                  @Param("procurement") RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement,
                                  @Param("reimbursement") List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement,
                                  @Param("sendUsers") List<String> sendUsers,
                                  @Param("travel") RE_ApproveDetailList.WrapperDTO.TravelBean travel,
                                  @Param("timeCard") RE_ApproveDetailList.WrapperDTO.CheckOnTimeBean timeCardEntity);

    /**
     * Uses the same path as getCommonSearchList: this variant sends readState, the other sends
     * searchName, and each sends only its own filter.
     */
    @POST("oa/approval/apply/list")
    XLCall<RE_ApproveCommonList> getApproveCommonList(@Param("applyType") int applyType, @Param("pageSize") int pageSize, @Param("page") int page,
                                                      @Param("type") int type, @Param("status") int status, @Param("readState") int readState);

    @POST("oa/approval/apply/list")
    XLCall<RE_ApproveCommonList> getCommonSearchList(@Param("applyType") int applyType, @Param("pageSize") int pageSize, @Param("page") int page,
                                                     @Param("type") int type, @Param("status") int status, @Param("searchName") String searchName);

    @POST("oa/approval/apply/detail")
    XLCall<RE_ApproveDetailList> getApproveDetailList(@Param("applyId") String applyId);

    /**
     * The decision goes as the int status, with remark beside it.
     */
    @POST("oa/approval/apply/approval")
    XLCall<RE_Result> doApprove(@Param("applyId") String applyId, @Param("remark") String remark, @Param("status") int status);

    /**
     * Unlike doApprove, this call returns the detail model rather than a bare RE_Result.
     */
    @POST("oa/approval/apply/revocation")
    XLCall<RE_ApproveDetailList> revocation(@Param("applyId") String applyId);

    /**
     * holidayRelation is a boxed Integer and may be null, while monthNum is a primitive and cannot
     * be.
     */
    @POST("oa/checkWork/install/getSpecialDays")
    XLCall<RE_GetSpecialDays> getSpecialDays(@Param("groupId") String groupId, @Param("month") String month,
                                             @Param("holidayRelation") Integer holidayRelation, @Param("workingDays") String workingDays,
                                             @Param("monthNum") int monthNum);

    @POST("attendance/gradeList")
    XLCall<RE_CheckOnGradeList> getGradeList();

    @POST("attendance/headmasterClassList")
    XLCall<RE_HeadMasterClassList> headMasterClassList();

    /**
     * getFaceAttendanceList and getTeacherCardList take the same parameters and share
     * RE_FaceAttendanceList; they differ only in path.
     */
    @POST("attendance/faceAttendanceList")
    XLCall<RE_FaceAttendanceList> getFaceAttendanceList(@Param("classId") String classId, @Param("grade") String grade,
                                                        @Param("queryType") int queryType);

    @POST("attendance/teacherCardList")
    XLCall<RE_FaceAttendanceList> getTeacherCardList(@Param("classId") String classId, @Param("grade") String grade,
                                                     @Param("queryType") int queryType);

    /**
     * The face image is referred to by a fileKey string, not sent as a file.
     */
    @POST("attendance/faceAttendanceEdit")
    XLCall<RE_Result> faceAttendanceEdit(@Param("attRuleNum") int attRuleNum, @Param("fileKey") String fileKey, @Param("studentId") String studentId);

    /**
     * attachments and receiverIds are single strings here, while RE_LogDetail returns attachments
     * as a list of M_Resource and RE_LogList splits a comma-joined receiverIds. endDate is boxed
     * so it can be null, and beginDate cannot be.
     */
    @POST("oa/log/createLog")
    XLCall<RE_CreateLog> createLog(@Param("attachments") String attachments,
                                   @Param("beginDate") long beginDate,
                                   @Param("endDate") Long endDate,
                                   @Param("logType") int logType,
                                   @Param("receiverIds") String receiverIds,
                                   @Param("travelPerson") String travelPerson,
                                   @Param("travelRoute") String travelRoute,
                                   @Param("workDone") String workDone,
                                   @Param("workPlan") String workPlan,
                                   @Param("workRisk") String workRisk,
                                   @Param("workSumary") String workSumary);

    /**
     * Keyed by the log id; this call sends no dates or receivers.
     */
    @POST("oa/log/updateLog")
    XLCall<RE_CreateLog> updateLog(@Param("id") String id,
                                   @Param("attachments") String attachments,
                                   @Param("logType") int logType,
                                   @Param("travelPerson") String travelPerson,
                                   @Param("travelRoute") String travelRoute,
                                   @Param("workDone") String workDone,
                                   @Param("workPlan") String workPlan,
                                   @Param("workRisk") String workRisk,
                                   @Param("workSumary") String workSumary);

    @POST("oa/log/logDetail")
    XLCall<RE_LogDetail> getLogDetail(@Param("id") String id);

    /**
     * The date range and logType are boxed and may be null, while page is a primitive and always
     * has a value.
     */
    @POST("oa/log/mySend")
    XLCall<RE_LogList> getMySubmissionLogList(@Param("beginDate") Long beginDate, @Param("endDate") Long endDate, @Param("logType") Integer logType, @Param("page") int page);

    @POST("oa/log/lastReceivers")
    XLCall<RE_LastReceivers> lastReceivers(@Param("logType") int logType);

    /**
     * Adds the nullable senderName and unRead filters to the fields that mySend uses.
     */
    @POST("oa/log/myReceive")
    XLCall<RE_LogList> getMyReceiveLogList(@Param("beginDate") Long beginDate, @Param("endDate") Long endDate, @Param("logType") Integer logType, @Param("senderName") String senderName, @Param("unRead") Integer unRead, @Param("page") int page);

    @POST("oa/log/unReadNum")
    XLCall<RE_OaLogUnReadNum> unReadNum();

    /**
     * Receivers are again sent as one string.
     */
    @POST("oa/log/retransmitLog")
    XLCall<RE_Result> retransmitLog(@Param("id") String id, @Param("receiverIds") String receiverIds);

    /**
     * startTime and endTime are primitives, so both always carry a value; attachments go as
     * M_Resource entries in files.
     */
    @POST("leave/create")
    XLCall<RE_Result> createStuCheckOnLeaveApply(@Param("studentId") String studentId, @Param("startTime") long startTime,
                                                 @Param("endTime") long endTime, @Param("leaveReason") String leaveReason,
                                                 @Param("files") List<M_Resource> files);

    /**
     * The string filters may be null; page and pageSize are primitives.
     */
    @POST("leave/leaveList")
    XLCall<RE_LeaveList> getStuCheckOnLeaveList(@Param("grade") String grade, @Param("classId") String classId,
                                                @Param("status") String status, @Param("studentName") String studentName,
                                                @Param("page") int page, @Param("pageSize") int pageSize);

    @POST("leave/leaveDetail")
    XLCall<RE_LeaveDetail> getStuCheckOnLeaveDetail(@Param("leaveId") String leaveId);

    /**
     * Mirrors leave/create but is keyed on leaveId instead of studentId.
     */
    @POST("leave/reapply")
    XLCall<RE_Result> reapplyStuCheckOnLeaveApply(@Param("leaveId") String leaveId, @Param("startTime") long startTime,
                                                  @Param("endTime") long endTime, @Param("leaveReason") String leaveReason,
                                                  @Param("files") List<M_Resource> newFiles);

    /**
     * One call carries both outcomes: isAgree chooses between them, and rejectReason goes with it.
     */
    @POST("leave/approve")
    XLCall<RE_Result> approveStuCheckOnLeaveApply(@Param("isAgree") boolean isAgree, @Param("leaveId") String leaveId, @Param("rejectReason") String rejectReason);

    @POST("leave/withdraw")
    XLCall<RE_Result> recallStuCheckOnLeaveApply(@Param("leaveId") String leaveId);

    @POST("leave/hasUnread")
    XLCall<RE_LeaveHasUnRead> leaveHasUnread();

    @POST("oa/approval/apply/chooseLeaveType")
    XLCall<RE_ApproveAbsenceType> getAbsenceType();

    /**
     * Every filter except page and pageSize is a String, isNeedParentAmount included.
     */
    @POST("studentManager/queryStudentPage")
    XLCall<RE_QueryStudentPage> queryStudentPage(@Param("classId") String classId,
                                                 @Param("divideClass") String divideClass,
                                                 @Param("page") int page,
                                                 @Param("pageSize") int pageSize,
                                                 @Param("realName") String realName,
                                                 @Param("status") String status,
                                                 @Param("years") String years,
                                                 @Param("schoolId") String schoolId,
                                                 @Param("isNeedParentAmount") String isNeedParentAmount);

    /**
     * startTime and endTime are boxed and may be null; each warning in the reply is a
     * WallWarningDTO.
     */
    @POST("attendance/monitorWarningList")
    XLCall<RE_WallWarningList> getMonitorWarningList(@Param("startTime") Long startTime, @Param("endTime") Long endTime, @Param("page") int page);


}
