/*
 * Declares the app's server endpoints as annotated interface methods for XLApiManager to
 * implement. Each method names a path with POST or GET, its arguments become request fields under
 * the names given in @Param, and it returns an XLCall whose typed reply the caller runs. The Java
 * parameter name and the wire name differ in several methods, so the @Param string is what the
 * server receives. Only existconvertfile overrides the base address with @BaseUrl.
 */
package net.fenrezo.im.util;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.model.RE_ActiveGroup;
import net.fenrezo.im.model.RE_BatchQueryGroupChat;
import net.fenrezo.im.model.RE_GetEducationContact;
import net.fenrezo.im.model.RE_GetParentContact;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.RE_GetStudentContact;
import net.fenrezo.im.model.RE_GetStudentInClass;
import net.fenrezo.im.model.RE_GetTeacherContact;
import net.fenrezo.im.model.RE_ListUserGroup;
import net.fenrezo.im.model.RE_MessageList;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.model.RE_QueryGroupDetail;
import net.fenrezo.im.model.RE_QueryMemberList;
import net.fenrezo.im.model.RE_RecTreeClassList;
import net.fenrezo.im.model.RE_SendTypeList;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.model.message.RE_isConverted;
import net.fenrezo.im.model.userDetail.RE_GetUserDetail;
import net.fenrezo.im.model.userDetail.RE_SaveExperienceDTO;

public interface Api {

    /**
     * Shared instance, built once by XLApiManager when the interface is first initialised; callers
     * use Api.ready rather than building their own.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * Fetches one user's profile by id, sent as uId.
     */
    @POST("personalData/getByUserId")
    XLCall<RE_GetUserDetail> queryUserDetail(@Param("uId") String uid);

    /**
     * Saves the whole profile in a single call: every field is sent under its own name, with sex
     * and onlyChild as Integer and birthday and joinDate as Long values.
     */
    @POST("personalData/save")
    XLCall<RE_Result> saveUserDetailChange(@Param("uId") String uid,
                                           @Param("icon") String icon,
                                           @Param("realName") String realName,
                                           @Param("sex") Integer sex,
                                           @Param("birthday") Long birthday,
                                           @Param("signature") String signature,
                                           @Param("birthplace") String birthplace,
                                           @Param("eduQualification") String eduQualification,
                                           @Param("qq") String qq,
                                           @Param("address") String address,
                                           @Param("idCard") String idCard,
                                           @Param("nation") String nation,
                                           @Param("nativePlace") String nativePlace,
                                           @Param("placeOfBirth") String placeOfBirth,
                                           @Param("politicalStation") String politicalStation,
                                           @Param("onlyChild") Integer onlyChild,
                                           @Param("healthState") String healthState,
                                           @Param("capacity") String capacity,
                                           @Param("studentCode") String studentCode,
                                           @Param("interest") String interest,
                                           @Param("joinDate") Long joinDate);

    /**
     * Adds (sortId null) or changes one education, work or training entry; the reply names the entry's sortId.
     */
    @POST("personalData/saveExperience")
    XLCall<RE_SaveExperienceDTO> saveExperience(@Param("uId") String uid,
                                                @Param("sortId") Long sortId,
                                                @Param("address") String address,
                                                @Param("detail") String detail,
                                                @Param("time") String time,
                                                @Param("type") String type);

    /**
     * Removes one experience entry; it takes the sortId returned by saveExperience together with
     * the same type string.
     */
    @POST("personalData/deleteExperience")
    XLCall<RE_Result> deleteExperience(@Param("sortId") Long sortId, @Param("type") String type);

    /**
     * Sends only the head image value, under the name userHead, and returns RE_UpdateUserInfo
     * rather than a plain result.
     */
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> saveUserDetailIcon(@Param("userHead") String userHead);

    /**
     * The argument named page is sent as sortIndex and name as searchName; every argument is a
     * String, including the time and index values.
     */
    @POST("message2/getMessageList")
    XLCall<GetMessageList> getMessageList(@Param("type") String type,
                                          @Param("sendTime") String sendTime,
                                          @Param("sortIndex") String page,
                                          @Param("sendType") String sendType,
                                          @Param("grade") String grade,
                                          @Param("classId") String classId,
                                          @Param("searchName") String name);

    /**
     * Marks all messages of one type as read, with no message id.
     */
    @POST("message2/markAllRead")
    XLCall<RE_Result> markAllRead(@Param("type") String type);

    /**
     * The id argument is sent as inboxId and receiveType as type.
     */
    @POST("message2/markRead")
    XLCall<RE_Result> markRead(@Param("inboxId") String id,
                               @Param("type") String receiveType);

    /**
     * Looks up one message by id and type and returns it as a Notification model.
     */
    @POST("message2/getMessageDetail")
    XLCall<Notification> getMessageDetail(@Param("messageId") String messageId,
                                          @Param("messageType") String messageType);

    /**
     * Pages through readers or non-readers of one message: id1 is sent as unitId, and pageIndex is
     * the only int here.
     */
    @POST("message2/getReadOrUnReadUser")
    XLCall<ReadUserList> getReadOrUnReadUser(@Param("messageId") String messageId,
                                             @Param("type") String type,
                                             @Param("unitId") String id1,
                                             @Param("pageIndex") int page);

    /**
     * The argument participateClassId is sent as classId.
     */
    @POST("member/GetUsersByClass")
    XLCall<RE_GetStudentInClass> getStudentByClassId(@Param("classId") String participateClassId);


    /**
     * Takes no arguments and returns the list of send types.
     */
    @POST("notify2/sendTypeList")
    XLCall<RE_SendTypeList> getSendTypeList();

    @POST("message2/getRecTreeClassList")
    XLCall<RE_RecTreeClassList> getRecTreeClassList(@Param("messageId") String messageId);

    /**
     * All user ids travel in one String field, userIds, rather than as a list.
     */
    @POST("chat/selectHeadPhoto")
    XLCall<ReGetSeverUsers> getUsersByIds(@Param("userIds") String userIds);

    @POST("notify2/queryGroupChat")
    XLCall<RE_QueryGroupDetail> queryGroupChat(@Param("groupChatId") String groupId);

    /**
     * type is an int; its values are decided by the server.
     */
    @POST("notify2/quitChat")
    XLCall<RE_Result> quitChat(@Param("groupChatId") String chatId,
                               @Param("type") int type);

    @POST("notify2/modifyChatName")
    XLCall<RE_Result> modifyChatName(@Param("groupChatId") String chatId,
                                     @Param("groupChatName") String chatName);

    /**
     * The argument named chatId is sent as classId and chatName as groupChatId, so callers must
     * pass the class id first.
     */
    @POST("notify2017/joinParentGroup")
    XLCall<RE_Result> joinParentGroup(@Param("classId") String chatId,
                                      @Param("groupChatId") String chatName);

    /**
     * Reports a chat event with an int chatType, a receiver id and a wordType string.
     */
    @POST("notify2017/chatPoint")
    XLCall<RE_Result> chatPoint(@Param("chatType") int chatType,
                                @Param("receiver") String receiver,
                                @Param("wordType") String wordType);

    /**
     * The four contact queries share one shape: education is keyed by orgId, and teacher, student
     * and parent by schoolId.
     */
    @POST("notify/contact/queryForEducation")
    XLCall<RE_GetEducationContact> getEducationContact(@Param("orgId") String orgId);

    @POST("notify/contact/queryForTeacher")
    XLCall<RE_GetTeacherContact> getTeacherContact(@Param("schoolId") String schoolId);

    @POST("notify/contact/queryForStudent")
    XLCall<RE_GetStudentContact> getStudentContact(@Param("schoolId") String schoolId);

    @POST("notify/contact/queryForParent")
    XLCall<RE_GetParentContact> getParentContact(@Param("schoolId") String schoolId);

    /**
     * Returns candidates to add to an existing group, keyed by groupId and an int groupType.
     */
    @POST("notify/chatGroup/addMemberCandidate")
    XLCall<RE_QueryMemberList> addMemberCandidate(@Param("groupId") String groupId, @Param("groupType") int groupType);

    /**
     * Same reply type as addMemberCandidate, but keyed by classId for a group that is not yet
     * activated.
     */
    @POST("notify/chatGroup/activateCandidate")
    XLCall<RE_QueryMemberList> activateCandidate(@Param("classId") String classId, @Param("groupType") int groupType);

    /**
     * Activates a class group; the chosen members travel as a single memberIds String.
     */
    @POST("notify/chatGroup/activate")
    XLCall<RE_ActiveGroup> activeGroup(@Param("classId") String classId,
                                       @Param("groupType") int groupType, @Param("groupName") String groupName,
                                       @Param("memberIds") String memberIds);

    @POST("notify2/queryGroupMemberCount")
    XLCall<ReQueryGroupMemberCount> queryGroupMemberCount(@Param("groupChatId") String groupId);

    @POST("notify/chatGroup/listMember")
    XLCall<RE_QueryMemberList> listMember(@Param("groupId") String groupId);

    @POST("notify/chatGroup/listUserGroup")
    XLCall<RE_ListUserGroup> listUserGroup();

    /**
     * Hands the group's master role to masterId.
     */
    @POST("notify/chatGroup/modifyMaster")
    XLCall<RE_Result> modifyGroupMaster(@Param("groupId") String groupId, @Param("masterId") String masterId);

    /**
     * Takes memberIds first and groupId second, the reverse of most group calls here.
     */
    @POST("notify/chatGroup/addMember")
    XLCall<ReOperateGroup> addGroupMember(@Param("memberIds") String memberIds, @Param("groupId") String groupId);

    /**
     * Works on group chats keyed by groupChatId; the members to remove go as one String.
     */
    @POST("notify2/deleteChatMembers")
    XLCall<RE_Result> deleteChatMembers(@Param("groupChatId") String groupId,
                                        @Param("deleteMembers") String deleteMembers);

    /**
     * The only call here that sends a List of ids, under messageIdList, so several messages can be
     * recalled at once.
     */
    @POST("message2/cancelSend")
    XLCall<RE_Result> recallMessage(@Param("messageIdList") List<String> messageIds);

    /**
     * isCleanAll is sent as an int next to the single message id and type.
     */
    @POST("message2/deleteMessage")
    XLCall<RE_Result> deleteMessage(@Param("messageId") String messageId,
                                    @Param("messageType") String messageType,
                                    @Param("isCleanAll") int isCleanAll);

    @POST("notify/contact/saveRemark")
    XLCall<RE_Result> saveRemark(@Param("remarkUserId") String remarkUserId,
                                 @Param("remark") String remark);


    /**
     * Takes no arguments; the reply type RE_GetRongcloudToken carries the token result.
     */
    @POST("chat/getRongyunToken")
    XLCall<RE_GetRongcloudToken> getRongCloudToken();

    /**
     * Several group ids go in one String and the names come back in one reply.
     */
    @POST("notify2/getGroupNameById")
    XLCall<RE_BatchQueryGroupChat> batchQueryGroupChat(@Param("groupChatIds") String groupIds);

    /**
     * The notifyObject calls come in pairs: the group calls return RE_NotificationTargetGroup,
     * while the list calls take a groupId or a name and return RE_NotificationTargetItem.
     */
    @POST("member/notifyObject/selectCountyGroupByEducation")
    XLCall<RE_NotificationTargetGroup> schoolGroupOfArea();

    /**
     * Both groupId and the group's name are sent with the request.
     */
    @POST("member/notifyObject/selectSchoolByEducation")
    XLCall<RE_NotificationTargetItem> schoolListOfArea(@Param("groupId") String groupId,
                                                       @Param("name") String groupName);

    @POST("member/notifyObject/selectEducationGroupByDepartment")
    XLCall<RE_NotificationTargetGroup> staffGroupOfDepartment();

    @POST("member/notifyObject/selectEducationByDepartment")
    XLCall<RE_NotificationTargetItem> staffListOfDepartment(@Param("groupId") String groupId);

    @POST("member/notifyObject/selectEducationGroupByPosition")
    XLCall<RE_NotificationTargetGroup> staffGroupOfDuty();

    @POST("member/notifyObject/selectEducationByPosition")
    XLCall<RE_NotificationTargetItem> staffListOfDuty(@Param("groupId") String groupId);

    /**
     * Searches staff by real name alone, sent as name, with no group.
     */
    @POST("member/notifyObject/selectEducationByRealName")
    XLCall<RE_NotificationTargetItem> staffListOfSearch(@Param("name") String realName);

    @POST("member/notifyObject/selectGradeGroupOfSchool")
    XLCall<RE_NotificationTargetGroup> gradeGroupOfSchool();

    /**
     * Unlike gradeGroupOfSchool, this group query takes a groupId.
     */
    @POST("member/notifyObject/selectClassGroupOfSchoolByGrade")
    XLCall<RE_NotificationTargetGroup> classGroupOfGrade(@Param("groupId") String groupId);

    @POST("member/notifyObject/selectClassGroupByTeacher")
    XLCall<RE_NotificationTargetGroup> classGroupOfTeacher();

    /**
     * The argument gradeId is sent as groupId, next to classId and a name filter.
     */
    @POST("member/notifyObject/selectStudentByGradeAndName")
    XLCall<RE_NotificationTargetItem> studentListOfGroup(@Param("groupId") String gradeId,
                                                         @Param("classId") String classId,
                                                         @Param("name") String name);

    /**
     * The argument classId is sent as groupId.
     */
    @POST("member/notifyObject/selectStudentByTeacher")
    XLCall<RE_NotificationTargetItem> studentListOfTeacher(@Param("groupId") String classId,
                                                           @Param("name") String name);

    /**
     * A group query that takes an argument; gradeId is sent as groupId.
     */
    @POST("member/notifyObject/selectTeacherGroupByResearch")
    XLCall<RE_NotificationTargetGroup> teacherGroupOfResearch(@Param("groupId") String gradeId);

    @POST("member/notifyObject/selectTeacherGroupBySubject")
    XLCall<RE_NotificationTargetGroup> teacherGroupOfSubject();

    /**
     * The argument subjectId is sent as groupId.
     */
    @POST("member/notifyObject/selectTeacherBySubject")
    XLCall<RE_NotificationTargetItem> teacherListOfSubject(@Param("groupId") String subjectId);

    @POST("member/notifyObject/selectTeacherGroupByPosition")
    XLCall<RE_NotificationTargetGroup> teacherGroupOfDuty();

    @POST("member/notifyObject/selectTeacherByPosition")
    XLCall<RE_NotificationTargetItem> teacherListOfDuty(@Param("groupId") String groupId);

    @POST("member/notifyObject/selectTeacherGroupByGrade")
    XLCall<RE_NotificationTargetGroup> teacherGroupOfGrade();

    @POST("member/notifyObject/selectTeacherByGrade")
    XLCall<RE_NotificationTargetItem> teacherListOfGrade(@Param("groupId") String groupId);

    @POST("member/notifyObject/selectTeacherByRealName")
    XLCall<RE_NotificationTargetItem> teacherListOfSearch(@Param("name") String name);

    /**
     * Takes no arguments, unlike teacherListOfGroupResearch, which narrows by groupIdStr sent as
     * groupId.
     */
    @POST("member/notifyObject/selectTeacherOfResearch")
    XLCall<RE_NotificationTargetItem> teacherListOfResearch();

    @POST("member/notifyObject/selectTeacherByResearch")
    XLCall<RE_NotificationTargetItem> teacherListOfGroupResearch(@Param("groupId") String groupIdStr);

    /**
     * Resources, class ids, user ids and voices go as raw ArrayLists, while schoolReceiveTypes,
     * grades and subjects are single Strings.
     */
    @POST("notify2/submitNotify")
    XLCall<RE_Result> sendNotification2(
            @Param("notifyContent") String notifyContent,
            @Param("sendType") String sendType,
            @Param("resources") ArrayList resources,
            @Param("classIds") ArrayList classIds,
            @Param("userIds") ArrayList userIds,
            @Param("voices") ArrayList voices,
            @Param("schoolReceiveTypes") String schoolReceiveType,
            @Param("grades") String grades,
            @Param("subjects") String subjects
    );

    /**
     * Asks for several authority codes at once as a List under auCode.
     */
    @POST("system/getUserAuthorities")
    XLCall<RE_UserAuthority> getUserAuthorities(@Param("auCode") List<String> auCodeList);

    /**
     * Paged query of sent notices: page and pageSize are ints, and senterName is sent as
     * senderName.
     */
    @POST("notify/schoolSendList")
    XLCall<RE_MessageList> getNotifyManageList(@Param("classId") String classId, @Param("grade") String grade,
                                               @Param("page") int page, @Param("pageSize") int pageSize,
                                               @Param("schoolId") String schoolId, @Param("senderName") String senterName,
                                               @Param("sendType") String sendType);

    /**
     * The only endpoint here that uses GET and its own base address instead of the shared one.
     */
    @BaseUrl("https://upload.files.example/")
    @GET("upload/existconvertfile")
    XLCall<RE_isConverted> existconvertfile(@Param("filekey") String filekey);
}
