/*
 * Maps each server operation to one blocking POST. A public method names the endpoint and reply
 * class and lists its body fields as name-value pairs. user prepends userId and token when a
 * session is needed, and post encodes the pairs, sends them through ReqManager and parses the
 * reply text into the reply class. The shared instance keeps no per-call state, and a null result
 * cannot tell a missing reply from a failed parse. The static get skips parsing and hands back raw
 * text.
 */
package net.fenrezo.xuelets.utils;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqHelper;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.protocol.TypeInfo;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.re.*;
import net.fenrezo.xuelets.ui.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelets.ui.model.re.RE_CommentCircle;
import net.fenrezo.xuelets.ui.model.re.RE_GetNotificationDetail;
import net.fenrezo.xuelets.ui.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelets.ui.activity.reappearclass.RE_GetReappear;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The older request layer of the asynctask package: each call posts at once on the calling (worker) thread and
 * returns the parsed reply, or null when the request or the parse fails.
 */
public class APIs {
    /**
     * Created lazily by getInstance; it has no fields of its own, so one instance serves every
     * caller.
     */
    private static APIs instance;

    /**
     * Synchronized so that two threads calling at once cannot each construct an instance.
     */
    public static synchronized APIs getInstance() {
        if (instance == null) {
            instance = new APIs();
        }
        return instance;
    }

    /** keyValues: name, value, name, value ...; the first two of most calls are the user's id and token. */
    private <T> T post(ReqEnum url, Class<T> type, Object... keyValues) {
        // Fresh params for each call, so nothing is shared between requests.
        RequestParams params = new RequestParams();
        // Pairs are read two at a time. An odd trailing key has no value and is skipped, so five
        // items send only two fields.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // Keys must be Strings or the cast throws ClassCastException. Values go through
            // String.valueOf, so a JSONArray or JSONObject argument is sent as its JSON text and a
            // number as its digits. A null value is passed on as a null parameter.
            params.addBodyParameter((String) keyValues[i], value == null ? null : String.valueOf(value));
        }
        // Blocks the calling thread until the connection returns text or null.
        String text = ReqManager.getInstance(null).connection(url, "POST", params);
        // A null reply ends the call with null before any parsing is tried.
        if (text == null) {
            return null;
        }
        try {
            // The same class is passed as both parts of TypeInfo.
            return ReqHelper.parseHttpResult(new TypeInfo(type, type), text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Posts the fields of json to path (under the API host) and returns the reply text, or null. */
    public static String get(String path, com.alibaba.fastjson.JSONObject json) {
        // Unlike post, the body comes from a fastjson object and the reply is returned unparsed.
        RequestParams params = new RequestParams();
        // A null json sends an empty body rather than failing.
        if (json != null) {
            for (java.util.Map.Entry<String, Object> e : json.entrySet()) {
                // Values are turned into strings as in post, and null values stay null.
                params.addBodyParameter(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        // Uses POST even though the method is named get; path is appended to DEFAULT_HOST
        // verbatim, with no separator added.
        return ReqManager.getInstance(null).connection(ConfigManager.DEFAULT_HOST + path, "POST", params);
    }

    /**
     * Builds the full pair list with the session pair first. For example, user(url, T, "u1", "t1",
     * "classId", "c9") becomes userId=u1, token=t1, classId=c9 before post sends it.
     */
    private <T> T user(ReqEnum url, Class<T> type, String userId, String token, Object... keyValues) {
        // The four extra slots hold the two session pairs.
        Object[] all = new Object[keyValues.length + 4];
        all[0] = "userId";
        all[1] = userId;
        all[2] = "token";
        all[3] = token;
        // Copies the caller's pairs after the session pairs, keeping their order.
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(url, type, all);
    }

    /**
     * Posts userId and password plus a constant sourceType, with no token.
     */
    public RE_Login login(String userId, String password) {
        return post(ReqEnum.URL_LOGIN_POST, RE_Login.class, "userId", userId, "password", password, "sourceType", "2");
    }


    /**
     * A call without a session: it sends platform, ver and appId only.
     */
    public RE_Update update(String platform, String ver, String appId) {
        return post(ReqEnum.URL_UPDATE_POST, RE_Update.class, "platform", platform, "ver", ver, "appId", appId);
    }

    /**
     * No session fields; the body carries only mobile.
     */
    public RE_GetMobileVerificationCode getMobileVerificationCode(String mobile) {
        return post(ReqEnum.URL_GETMOBILEVERIFICATIONCODE_POST, RE_GetMobileVerificationCode.class, "mobile", mobile);
    }

    /**
     * Sent without a session; mobile and mobileCode go in one body.
     */
    public RE_CheckMobileVerificationCode checkMobileVerificationCode(String mobile, String mobileCode) {
        return post(ReqEnum.URL_CHECKMOBILEVERIFICATIONCODE_POST, RE_CheckMobileVerificationCode.class,
                "mobile", mobile, "mobileCode", mobileCode);
    }

    /**
     * Sent without a session; mobile, mobileCode and newPassword go in one request.
     */
    public RE_ResetPasswordByMobile resetPasswordByMobile(String mobile, String mobileCode, String newPassword) {
        return post(ReqEnum.URL_RESETPASSWORDBYMOBILE_POST, RE_ResetPasswordByMobile.class,
                "mobile", mobile, "mobileCode", mobileCode, "newPassword", newPassword);
    }


    /**
     * Sent without a session; email is the only field.
     */
    public RE_ResetPasswordByEmail resetPasswordByEmail(String email) {
        return post(ReqEnum.URL_RESETPASSWORDBYEMAIL_POST, RE_ResetPasswordByEmail.class, "email", email);
    }

    /**
     * Parses into RE_Login, the same reply class as login, and adds changeUserId after the session
     * pair.
     */
    public RE_Login changeRole(String userId, String token, String changeUserId) {
        return user(ReqEnum.URL_CHANGEROLE_POST, RE_Login.class, userId, token, "changeUserId", changeUserId);
    }

    /**
     * Posts to URL_COUNT_SAFE_CHANGE_PASSWORD, with the old and new password following userId and
     * token.
     */
    public RE_ChangePassword changePassword(String userId, String token, String oldPassword, String newPassword) {
        return user(ReqEnum.URL_COUNT_SAFE_CHANGE_PASSWORD, RE_ChangePassword.class, userId, token,
                "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /**
     * mobile is the only field after the session pair.
     */
    public RE_Send_Bind_Mobile_Code getBindMobileCode(String userId, String token, String mobile) {
        return user(ReqEnum.URL_SEND_BIND_MOBILE_CODE, RE_Send_Bind_Mobile_Code.class, userId, token, "mobile", mobile);
    }

    /**
     * Sends mobile and mobileCode after the session pair; null means no reply or an unparsable
     * one.
     */
    public RE_Bind_Mobile_Success_By_Verification bindMobileSuccessByVerification(String userId, String token,
                                                                                  String mobile, String mobileCode) {
        return user(ReqEnum.URL_BIND_MOBILE_SUCCESS_BY_VERIFICATION, RE_Bind_Mobile_Success_By_Verification.class,
                userId, token, "mobile", mobile, "mobileCode", mobileCode);
    }

    /**
     * email is the only field after the session pair.
     */
    public RE_Bind_Email bindEmail(String userId, String token, String email) {
        return user(ReqEnum.URL_BIND_EMAIL, RE_Bind_Email.class, userId, token, "email", email);
    }


    /**
     * Sends just userId and token, so the body has two fields.
     */
    public RE_GetRoles getRoles(String userId, String token) {
        return user(ReqEnum.URL_GETROLES_POST, RE_GetRoles.class, userId, token);
    }

    /**
     * isGetAllClass is passed through as a string, not a boolean.
     */
    public RE_GetClasses getClasses(String userId, String token, String isGetAllClass) {
        return user(ReqEnum.URL_GETCLASSES_POST, RE_GetClasses.class, userId, token, "isGetAllClass", isGetAllClass);
    }

    /**
     * The classId argument goes out under the lowercase key classid, while deleteClass sends
     * classId; the two are different body keys.
     */
    public RE_GetUsersByClass getUsersByClass(String userId, String token, String classId) {
        return user(ReqEnum.URL_GETUSERSBYCLASS_POST, RE_GetUsersByClass.class, userId, token, "classid", classId);
    }

    /**
     * Keys duty, groupid (lowercase) and type follow the session pair.
     */
    public RE_GetGroups getGroups(String userId, String token, String duty, String groupId, String type) {
        return user(ReqEnum.URL_GETGROUPS_POST, RE_GetGroups.class, userId, token,
                "duty", duty, "groupid", groupId, "type", type);
    }

    /**
     * Same keys as getGroups, added in the order duty, type, groupid.
     */
    public RE_GetUsersByGroup getUsersByGroup(String userId, String token, String duty, String type, String groupId) {
        return user(ReqEnum.URL_GETUSERSBYGROUP_POST, RE_GetUsersByGroup.class, userId, token,
                "duty", duty, "type", type, "groupid", groupId);
    }

    /**
     * userName and searchType follow the session pair.
     */
    public RE_SearchUserByName searchUserByName(String userId, String token, String userName, String searchType) {
        return user(ReqEnum.URL_SEARCHUSERBYNAME_POST, RE_SearchUserByName.class, userId, token,
                "userName", userName, "searchType", searchType);
    }

    /**
     * Only the session pair is sent.
     */
    public RE_GetContacts getContacts(String userId, String token) {
        return user(ReqEnum.URL_GETCONTACTS_POST, RE_GetContacts.class, userId, token);
    }

    /**
     * Only the session pair is sent; the reply is parsed into RE_GetRongcloudToken.
     */
    public RE_GetRongcloudToken getRongcloudToken(String userId, String token) {
        return user(ReqEnum.URL_GETRONGYUNTOKEN_POST, RE_GetRongcloudToken.class, userId, token);
    }

    /**
     * Sends only userId and token.
     */
    public RE_GetUserInfo getUserInfo(String userId, String token) {
        return user(ReqEnum.URL_GETUSERINFO_POST, RE_GetUserInfo.class, userId, token);
    }

    /**
     * nickName is sent under the key userName and photo under userHead; a null argument is passed
     * on as a null field.
     */
    public RE_UpdateUserInfo updateUserInfo(String userId, String token, String nickName, String birthday,
                                            String photo, String sex, String signature) {
        return user(ReqEnum.URL_UPDATEUSERINFO_POST, RE_UpdateUserInfo.class, userId, token, "userName", nickName,
                "birthday", birthday, "userHead", photo, "sex", sex, "signature", signature);
    }

    /**
     * Parses into the generic RE_Result and sends only the session pair.
     */
    public RE_Result userInitFinished(String userId, String token) {
        return user(ReqEnum.URL_USERINITFINISHED_POST, RE_Result.class, userId, token);
    }

    /**
     * userName, oldPassword and newPassword follow the session pair.
     */
    public RE_ParentInit parentInit(String userId, String token, String userName, String oldPassword, String newPassword) {
        return user(ReqEnum.URL_PARENTINIT_POST, RE_ParentInit.class, userId, token,
                "userName", userName, "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /**
     * Sends only userId and token.
     */
    public RE_GetRelationAndMobile getRelationAndMobile(String userId, String token) {
        return user(ReqEnum.URL_GETRELATIONANDMOBILE_POST, RE_GetRelationAndMobile.class, userId, token);
    }

    /**
     * Shares its endpoint with getChlidrenForParents, and both send parentId.
     */
    public RE_GetChildByParentId getChildByParentId(String userId, String token, String parentId) {
        return user(ReqEnum.URL_GETCHILDBYPARENTID_POST, RE_GetChildByParentId.class, userId, token, "parentId", parentId);
    }

    /**
     * Same endpoint and body as getChildByParentId, but the reply text is parsed into
     * RE_getChlidrenForParents.
     */
    public RE_getChlidrenForParents getChlidrenForParents(String userId, String token, String parentId) {
        return user(ReqEnum.URL_GETCHILDBYPARENTID_POST, RE_getChlidrenForParents.class, userId, token, "parentId", parentId);
    }

    /**
     * resources and receivers are JSONArrays sent as their JSON text; a null array becomes a null
     * field.
     */
    public RE_SendNotification sendNotification(String userId, String token, String content, String type, String time,
                                                JSONArray resources, JSONArray receivers) {
        return user(ReqEnum.URL_SENDNOTIFICATION_POST, RE_SendNotification.class, userId, token, "content", content,
                "type", type, "time", time, "resources", resources, "receivers", receivers);
    }

    /**
     * receiveTime and state follow the session pair.
     */
    public RE_GetReceiveNotification getReceiveNotification(String userId, String token, String receiveTime, String state) {
        return user(ReqEnum.URL_GETRECEIVENOTIFICATION_POST, RE_GetReceiveNotification.class, userId, token,
                "receiveTime", receiveTime, "state", state);
    }

    /**
     * sendTime is the only extra field.
     */
    public RE_GetSendNotification getSendNotification(String userId, String token, String sendTime) {
        return user(ReqEnum.URL_GETSENDNOTIFICATION_POST, RE_GetSendNotification.class, userId, token, "sendTime", sendTime);
    }

    /**
     * notificationIds is sent as one string, and its inner format is left to the caller.
     */
    public RE_DeleteReceiveNotification deleteReceiveNotification(String userId, String token, String notificationIds) {
        return user(ReqEnum.URL_DELETERECEIVENOTIFICATION_POST, RE_DeleteReceiveNotification.class, userId, token,
                "notificationIds", notificationIds);
    }

    /**
     * Same body shape as deleteReceiveNotification, with a different endpoint and reply class.
     */
    public RE_DeleteSendNotification deleteSendNotification(String userId, String token, String notificationIds) {
        return user(ReqEnum.URL_DELETESENDNOTIFICATION_POST, RE_DeleteSendNotification.class, userId, token,
                "notificationIds", notificationIds);
    }

    /**
     * Same body shape as the two delete calls, sent to the cancel endpoint.
     */
    public RE_CancelSendNotification cancelSendNotification(String userId, String token, String notificationIds) {
        return user(ReqEnum.URL_CANCELSENDNOTIFICATION_POST, RE_CancelSendNotification.class, userId, token,
                "notificationIds", notificationIds);
    }

    /**
     * notificationId and contentType follow the session pair.
     */
    public RE_GetNotificationDetail getNotificationDetail(String userId, String token, String notificationId,
                                                          String contentType) {
        return user(ReqEnum.URL_GETNOTIFICATIONDETAIL_POST, RE_GetNotificationDetail.class, userId, token,
                "notificationId", notificationId, "contentType", contentType);
    }

    /**
     * The ids go out under the lowercase key notificationids, unlike the notificationIds key of
     * the delete and cancel calls.
     */
    public RE_MarkHaveReadMessage markHaveReadMessage(String userId, String token, String notificationIds) {
        return user(ReqEnum.URL_MarkHaveReadMessage_POST, RE_MarkHaveReadMessage.class, userId, token,
                "notificationids", notificationIds);
    }

    /**
     * Sends only userId and token.
     */
    public RE_GetNewNotifyMessage getNewNotifyMessage(String userId, String token) {
        return user(ReqEnum.URL_GETNEWNOTIFYMESSAGE_POST, RE_GetNewNotifyMessage.class, userId, token);
    }

    /**
     * eventId and type follow the session pair, and the reply is a plain RE_Result.
     */
    public RE_Result doFamilyInvite(String userId, String token, String eventId, String type) {
        return user(ReqEnum.URL_DOFAMILYINVITE_POST, RE_Result.class, userId, token, "eventId", eventId, "type", type);
    }

    /**
     * timeline and type follow the session pair.
     */
    public RE_GetYuns getYuns(String userId, String token, String timeline, String type) {
        return user(ReqEnum.URL_GETYUNS_POST, RE_GetYuns.class, userId, token, "timeline", timeline, "type", type);
    }

    /**
     * Posts to URL_DELETTASK_POST with taskId and taskType.
     */
    public RE_DeleteYun deleteYun(String userId, String token, String taskId, String taskType) {
        return user(ReqEnum.URL_DELETTASK_POST, RE_DeleteYun.class, userId, token, "taskId", taskId, "taskType", taskType);
    }

    /**
     * duty is the only extra field.
     */
    public RE_GetMaterialsByUserid getMaterialsByUserid(String userId, String token, String duty) {
        return user(ReqEnum.URL_GETMATERIALSBYUSERID_POST, RE_GetMaterialsByUserid.class, userId, token, "duty", duty);
    }

    /**
     * Keys are lowercase, oldbookid, bookid and ismain, unlike the bookId key of getYunLesson.
     */
    public RE_ModifyMaterialForUser modifyMaterialForUser(String userId, String token, String duty, String oldBookId,
                                                          String bookId, String isMain) {
        return user(ReqEnum.URL_MODIFYMATERIALFORUSER_POST, RE_ModifyMaterialForUser.class, userId, token,
                "duty", duty, "oldbookid", oldBookId, "bookid", bookId, "ismain", isMain);
    }

    /**
     * isGetAllSubject is passed through as a string.
     */
    public RE_GetCourses getCourses(String userId, String token, String isGetAllSubject) {
        return user(ReqEnum.URL_GETCOURSE_POST, RE_GetCourses.class, userId, token, "isGetAllSubject", isGetAllSubject);
    }

    /**
     * subjectId is the only extra field.
     */
    public RE_GetMaterialsByCourse getMaterialsByCourse(String userId, String token, String subjectId) {
        return user(ReqEnum.URL_GETMATERIALBYCOURSE_POST, RE_GetMaterialsByCourse.class, userId, token, "subjectId", subjectId);
    }

    /**
     * Uses the lowercase keys bookid and ismain, matching modifyMaterialForUser.
     */
    public RE_DeleteMaterialForUser deleteMaterialForUser(String userId, String token, String duty, String bookId,
                                                          String isMain) {
        return user(ReqEnum.URL_DELETEMATERIALFORUSER_POST, RE_DeleteMaterialForUser.class, userId, token,
                "duty", duty, "bookid", bookId, "ismain", isMain);
    }

    /**
     * Sends the class under the lowercase key classid, while deleteClass sends classId.
     */
    public RE_AddClass addClass(String userId, String token, String duty, String classId) {
        return user(ReqEnum.URL_ADDCLASS_POST, RE_AddClass.class, userId, token, "duty", duty, "classid", classId);
    }

    /**
     * Uses the key classId, spelled differently from the classid key of addClass.
     */
    public RE_DeleteClass deleteClass(String userId, String token, String classId) {
        return user(ReqEnum.URL_DELETECLASS_POST, RE_DeleteClass.class, userId, token, "classId", classId);
    }

    /**
     * duty, bookId and type follow the session pair.
     */
    public RE_GetYunLesson getYunLesson(String userId, String token, String duty, String bookId, String type) {
        return user(ReqEnum.URL_GETYUNLESSON_POST, RE_GetYunLesson.class, userId, token,
                "duty", duty, "bookId", bookId, "type", type);
    }

    /**
     * Sends only userId and token.
     */
    public RE_FindTeacherClassAndSubject findTeacherClassAndSubject(String userId, String token) {
        return user(ReqEnum.URL_FINDTEACHERCLASSANDSUBJECT_POST, RE_FindTeacherClassAndSubject.class, userId, token);
    }

    /**
     * Parses into the same reply class as findTeacherClassAndSubject, but posts to its own
     * endpoint with classId.
     */
    public RE_FindTeacherClassAndSubject getSubjectForClassId(String userId, String token, String classId) {
        return user(ReqEnum.URL_FINDSUBJECTFORCLASSID_POST, RE_FindTeacherClassAndSubject.class, userId, token,
                "classId", classId);
    }

    /**
     * lessonId and type follow the session pair.
     */
    public RE_GetResources getResources(String userId, String token, String lessonId, String type) {
        return user(ReqEnum.URL_GETRESOURCES_POST, RE_GetResources.class, userId, token, "lessonId", lessonId, "type", type);
    }

    /**
     * workId, workType and studentId follow the session pair.
     */
    public RE_GetWork getWork(String userId, String token, String workId, String workType, String studentId) {
        return user(ReqEnum.URL_GETWORK_POST, RE_GetWork.class, userId, token,
                "workId", workId, "workType", workType, "studentId", studentId);
    }

    /**
     * Fields are added in the key order below, not the parameter order: isNoRequireCommitType
     * comes right after requireCommitType. audioContent, classes and resources go out as JSON
     * text.
     */
    public RE_PublishTask publishTask(String userId, String token, String unitId, String taskType, String taskItemIds,
                                      String publishTime, String workType, String requireCommitTime,
                                      String requireCommitType, String content, String englishWords, String panfileIds,
                                      JSONObject audioContent, String needArchive, JSONArray classes,
                                      JSONArray resources, String isNoRequireCommitType) {
        return user(ReqEnum.URL_PUBLISHTASK_POST, RE_PublishTask.class, userId, token, "unitId", unitId,
                "taskType", taskType, "taskItemIds", taskItemIds, "publishTime", publishTime, "workType", workType,
                "requireCommitTime", requireCommitTime, "requireCommitType", requireCommitType,
                "isNoRequireCommitType", isNoRequireCommitType, "content", content, "englishWords", englishWords,
                "panfileIds", panfileIds, "audioContent", audioContent, "needArchive", needArchive,
                "classes", classes, "resources", resources);
    }

    /**
     * score and praiseStatus are strings passed through unchanged.
     */
    public RE_QuicklyCorrect quicklyCorrect(String userId, String token, String workId, String workType, String content,
                                            String praiseStatus, String score) {
        return user(ReqEnum.URL_QUICKLYCORRECT_POST, RE_QuicklyCorrect.class, userId, token, "workId", workId,
                "workType", workType, "content", content, "praiseStatus", praiseStatus, "score", score);
    }

    /**
     * Sends subjectId and classId where quicklyCorrect sends workId and workType, and has no score
     * field.
     */
    public RE_QuicklyAllCorrect quicklyAllCorrect(String userId, String token, String subjectId, String classId,
                                                  String content, String praiseStatus) {
        return user(ReqEnum.URL_QUICKLYALLCORRECT_POST, RE_QuicklyAllCorrect.class, userId, token, "subjectId", subjectId,
                "classId", classId, "content", content, "praiseStatus", praiseStatus);
    }

    /**
     * workId and workType follow the session pair.
     */
    public RE_GetWorkItems getWorkItems(String userId, String token, String workId, String workType) {
        return user(ReqEnum.URL_GETWORKITEMS_POST, RE_GetWorkItems.class, userId, token, "workId", workId, "workType", workType);
    }

    /**
     * timeline, workStatus, subjectId and classId follow the session pair.
     */
    public RE_GetMyWorks getMyWorks(String userId, String token, String timeline, String workStatus, String subjectId,
                                    String classId) {
        return user(ReqEnum.URL_GETMYWORKS_POST, RE_GetMyWorks.class, userId, token, "timeline", timeline,
                "workStatus", workStatus, "subjectId", subjectId, "classId", classId);
    }

    /**
     * workId, workType and classId follow the session pair.
     */
    public RE_GetWorkFinishStatus getWorkFinishStatus(String userId, String token, String workId, String workType,
                                                      String classId) {
        return user(ReqEnum.URL_GETWORKFINISHSTATUS_POST, RE_GetWorkFinishStatus.class, userId, token,
                "workId", workId, "workType", workType, "classId", classId);
    }

    /**
     * Counterpart of unPraise; both send answerId and workType.
     */
    public RE_Praise praise(String userId, String token, String answerId, String workType) {
        return user(ReqEnum.URL_PRAISE_POST, RE_Praise.class, userId, token, "answerId", answerId, "workType", workType);
    }

    /**
     * Same body as praise, sent to the unpraise endpoint.
     */
    public RE_UnPraise unPraise(String userId, String token, String answerId, String workType) {
        return user(ReqEnum.URL_UNPRAISE_POST, RE_UnPraise.class, userId, token, "answerId", answerId, "workType", workType);
    }

    /**
     * score is sent as a string, unchanged.
     */
    public RE_Score score(String userId, String token, String answerId, String score) {
        return user(ReqEnum.URL_SCORE_POST, RE_Score.class, userId, token, "answerId", answerId, "score", score);
    }

    /**
     * replyUserId comes last, and a null value is sent as a null field.
     */
    public RE_Comment comment(String userId, String token, String workType, String answerId, String content,
                              String replyUserId) {
        return user(ReqEnum.URL_COMMENT_POST, RE_Comment.class, userId, token, "workType", workType,
                "answerId", answerId, "content", content, "replyUserId", replyUserId);
    }

    /**
     * workType and answerId follow the session pair.
     */
    public RE_MoreComment moreComment(String userId, String token, String workType, String answerId) {
        return user(ReqEnum.URL_MORECOMMENT_POST, RE_MoreComment.class, userId, token, "workType", workType, "answerId", answerId);
    }

    /**
     * workId, workType and classId follow the session pair.
     */
    public RE_WarnSub warnSub(String userId, String token, String workId, String workType, String classId) {
        return user(ReqEnum.URL_WARNSUB_POST, RE_WarnSub.class, userId, token,
                "workId", workId, "workType", workType, "classId", classId);
    }

    /**
     * Parses into RE_GetMyWorks, the reply class of getMyWorks, but posts to the cloud endpoint
     * with studentId in place of subjectId and classId.
     */
    public RE_GetMyWorks getCloudWorks(String userId, String token, String timeline, String workStatus, String studentId) {
        return user(ReqEnum.URL_GETCLOUDWORKS_POST, RE_GetMyWorks.class, userId, token,
                "timeline", timeline, "workStatus", workStatus, "studentId", studentId);
    }

    /**
     * pubUserId and studentId follow the work id and type.
     */
    public RE_GetCloudWorkDetail getCloudWorkDetail(String userId, String token, String workId, String workType,
                                                    String pubUserId, String studentId) {
        return user(ReqEnum.URL_GETCLOUDWORKDETAIL_POST, RE_GetCloudWorkDetail.class, userId, token,
                "workId", workId, "workType", workType, "pubUserId", pubUserId, "studentId", studentId);
    }

    /**
     * files is a JSONArray sent as its JSON text after the other fields.
     */
    public RE_CommitCloudWork commitCloudWork(String userId, String token, String workId, String workType,
                                              String content, String challengeId, String score, JSONArray files) {
        return user(ReqEnum.URL_COMMITCLOUDWORK_POST, RE_CommitCloudWork.class, userId, token, "workId", workId,
                "workType", workType, "content", content, "challengeId", challengeId, "score", score, "files", files);
    }

    /**
     * pubUserId and timeline follow the work id and type.
     */
    public RE_GetWorkCommunation getWorkCommunation(String userId, String token, String workId, String workType,
                                                    String pubUserId, String timeline) {
        return user(ReqEnum.URL_GETWORKCOMMUNATION_POST, RE_GetWorkCommunation.class, userId, token,
                "workId", workId, "workType", workType, "pubUserId", pubUserId, "timeline", timeline);
    }

    /**
     * workType is sent under the key type, and bankId is added before it.
     */
    public RE_GetMyChallengeRecord getMyChallengeRecord(String userId, String token, String workId, String workType,
                                                        String bankId, String studentId) {
        return user(ReqEnum.URL_GETMYCHALLENGERECORD_POST, RE_GetMyChallengeRecord.class, userId, token,
                "workId", workId, "bankId", bankId, "type", workType, "studentId", studentId);
    }

    /**
     * answerId and answerUserId follow the work id and type.
     */
    public RE_GetWorkAnswerDetail getWorkAnswerDetail(String userId, String token, String workId, String workType,
                                                      String answerId, String answerUserId) {
        return user(ReqEnum.URL_GETWORKANSWERDETAIL_POST, RE_GetWorkAnswerDetail.class, userId, token,
                "workId", workId, "workType", workType, "answerId", answerId, "answerUserId", answerUserId);
    }

    /**
     * ekCode is the only extra field.
     */
    public RE_GetSpokenEnglishWords getSpokenEnglishWords(String userId, String token, String ekCode) {
        return user(ReqEnum.URL_GETSPOKENENGLISHWORDS_POST, RE_GetSpokenEnglishWords.class, userId, token, "ekCode", ekCode);
    }

    /**
     * Shares URL_YUNTYPE_POST with getYunStudayTypeResources, but also sends studentId and parses
     * into a different reply class.
     */
    public RE_GetSpokenEnglishType getSpokenEnglishType(String userId, String token, String ekCode, String studentId) {
        return user(ReqEnum.URL_YUNTYPE_POST, RE_GetSpokenEnglishType.class, userId, token,
                "ekCode", ekCode, "studentId", studentId);
    }

    /**
     * Same endpoint as getSpokenEnglishType, without studentId.
     */
    public RE_GetYunStudayType getYunStudayTypeResources(String userId, String token, String ekCode) {
        return user(ReqEnum.URL_YUNTYPE_POST, RE_GetYunStudayType.class, userId, token, "ekCode", ekCode);
    }

    /**
     * eId and score follow the session pair.
     */
    public RE_AddUserSpokenEnglishScore addUserSpokenEnglishScore(String userId, String token, String eId, String score) {
        return user(ReqEnum.URL_ADDUSERSPOKENENGLISHSCORE, RE_AddUserSpokenEnglishScore.class, userId, token,
                "eId", eId, "score", score);
    }

    /**
     * resources is a JSONArray sent as its JSON text.
     */
    public RE_UploadFileToCloudDisk uploadFileToCloudDisk(String userId, String token, String lessonId,
                                                          JSONArray resources) {
        return user(ReqEnum.URL_UPLOADFILETOCLOUDDISK_POST, RE_UploadFileToCloudDisk.class, userId, token,
                "lessonId", lessonId, "resources", resources);
    }

    /**
     * studentId is the only extra field.
     */
    public RE_GetEliteSchoolInfo getEliteSchoolInfos(String userId, String token, String studentId) {
        return user(ReqEnum.URL_GETELITESCHOOLINFOS, RE_GetEliteSchoolInfo.class, userId, token, "studentId", studentId);
    }

    /**
     * eliteId is the only extra field.
     */
    public RE_GetAboutEliteSchool getAboutEliteSchool(String userId, String token, String eliteId) {
        return user(ReqEnum.URL_GETABOUTELITESCHOOL_POST, RE_GetAboutEliteSchool.class, userId, token, "eliteId", eliteId);
    }

    /**
     * Five filter fields follow the session pair, with timeline last.
     */
    public RE_GetReappear getClassesReappear(String userId, String token, String studentId, String eliteId,
                                             String subjectId, String type, String timeline) {
        return user(ReqEnum.URL_CLASSESREAPPEAR_POST, RE_GetReappear.class, userId, token, "studentId", studentId,
                "eliteId", eliteId, "subjectId", subjectId, "type", type, "timeline", timeline);
    }

    /**
     * Sends only userId and token.
     */
    public RE_GetUserIsHaveMagicWork getUserIsHaveMagicWork(String userId, String token) {
        return user(ReqEnum.URL_USERISHAVEMAGICWORK, RE_GetUserIsHaveMagicWork.class, userId, token);
    }

    /**
     * Posts to URL_NewMagicWorkInfo with studentId.
     */
    public RE_GetMagicWorkInfos getMagicWorkInfos(String userId, String token, String studentId) {
        return user(ReqEnum.URL_NewMagicWorkInfo, RE_GetMagicWorkInfos.class, userId, token, "studentId", studentId);
    }

    /**
     * Sends unitId before studentId, the reverse of the parameter order.
     */
    public RE_GetFindUserMagicWorkLog getFindUserMagicWorkLogs(String userId, String token, String studentId,
                                                               String unitId) {
        return user(ReqEnum.URL_FindUserMagicWorkLogs, RE_GetFindUserMagicWorkLog.class, userId, token,
                "unitId", unitId, "studentId", studentId);
    }

    /**
     * studentId is the only extra field.
     */
    public RE_GetStudentApplyStore getStudentApplyStore(String userId, String token, String studentId) {
        return user(ReqEnum.URL_GetStudentApplyStore, RE_GetStudentApplyStore.class, userId, token, "studentId", studentId);
    }

    /**
     * The student id goes out under the key studentID with a capital D, unlike the studentId key
     * used by the other calls.
     */
    public RE_GetMagicWorkLessonInfo getMagicWorkLessonInfos(String userId, String token, String studentId,
                                                             String bookId) {
        return user(ReqEnum.URL_newUserMagicWorkLessonInfo, RE_GetMagicWorkLessonInfo.class, userId, token,
                "studentID", studentId, "bookId", bookId);
    }

    /**
     * activeId is the only extra field.
     */
    public RE_IsFirstShared isFirstShared(String userId, String token, String activeId) {
        return user(ReqEnum.URL_ISFIRSTSHARED_POST, RE_IsFirstShared.class, userId, token, "activeId", activeId);
    }

    /**
     * Sends only userId and token.
     */
    public RE_GetActiveList getActiveList(String userId, String token) {
        return user(ReqEnum.URL_GETACTIVELIST_POST, RE_GetActiveList.class, userId, token);
    }

    /**
     * studentId is the only extra field.
     */
    public RE_GetFamilyTies getFamilyTies(String userId, String token, String studentId) {
        return user(ReqEnum.URL_GETFAMILYTIES_POST, RE_GetFamilyTies.class, userId, token, "studentId", studentId);
    }

    /**
     * studentId, targetUserId and relativeName follow the session pair.
     */
    public RE_GetTargetUserInfo getTargetUserInfo(String userId, String token, String studentId, String targetUserId,
                                                  String relativeName) {
        return user(ReqEnum.URL_GETTARGETUSERINFO_POST, RE_GetTargetUserInfo.class, userId, token,
                "studentId", studentId, "targetUserId", targetUserId, "relativeName", relativeName);
    }

    /**
     * Sends a mobile number where inviteParent sends targetUserId.
     */
    public RE_SendInviteMessage sendInviteMessage(String userId, String token, String studentId, String mobile,
                                                  String relativeName) {
        return user(ReqEnum.URL_SENDINVITEMESSAGE_POST, RE_SendInviteMessage.class, userId, token,
                "studentId", studentId, "mobile", mobile, "relativeName", relativeName);
    }


    /**
     * Same body as getTargetUserInfo, sent to the invite endpoint.
     */
    public RE_InviteParent inviteParent(String userId, String token, String studentId, String targetUserId,
                                        String relativeName) {
        return user(ReqEnum.URL_INVITEPARENT_POST, RE_InviteParent.class, userId, token,
                "studentId", studentId, "targetUserId", targetUserId, "relativeName", relativeName);
    }

    /**
     * eventId is the only extra field.
     */
    public RE_RelieveRelation relieveRelation(String userId, String token, String eventId) {
        return user(ReqEnum.URL_RELIEVERELATION_POST, RE_RelieveRelation.class, userId, token, "eventId", eventId);
    }

    /**
     * Same body shape as relieveRelation, sent to a different endpoint.
     */
    public RE_ReInviteParent reInviteParent(String userId, String token, String eventId) {
        return user(ReqEnum.URL_REINVITEPARENT_POST, RE_ReInviteParent.class, userId, token, "eventId", eventId);
    }

    /**
     * postId and schoolId follow the session pair.
     */
    public RE_PraiseCircle praiseForCircle(String userId, String token, String postId, String schoolId) {
        return user(ReqEnum.URL_PRAISE_POST_CIRCLE, RE_PraiseCircle.class, userId, token, "postId", postId, "schoolId", schoolId);
    }

    /**
     * Same body as praiseForCircle, sent to the cancel endpoint.
     */
    public RE_CanclePraiseCircle cancelPraiseForCircle(String userId, String token, String postId, String schoolId) {
        return user(ReqEnum.URL_CANCELPRAISE_POST_CIRCLE, RE_CanclePraiseCircle.class, userId, token,
                "postId", postId, "schoolId", schoolId);
    }

    /**
     * schoolId is added right after postId and ahead of content and type, unlike the parameter
     * order.
     */
    public RE_CommentCircle commentCircle(String userId, String token, String postId, String content, String type,
                                          String schoolId) {
        return user(ReqEnum.URL_CIRCLECOMMENT_POST, RE_CommentCircle.class, userId, token, "postId", postId,
                "schoolId", schoolId, "content", content, "type", type);
    }

    /**
     * commentId and schoolId follow the session pair, and the reply is a plain RE_Result.
     */
    public RE_Result uncomment(String userId, String token, String commentId, String schoolId) {
        return user(ReqEnum.URL_CIRCLEUNCOMMENT_POST, RE_Result.class, userId, token, "commentId", commentId, "schoolId", schoolId);
    }

    /**
     * The reply is a plain RE_Result; postId and schoolId follow the session pair.
     */
    public RE_Result deletePost(String userId, String token, String postId, String schoolId) {
        return user(ReqEnum.URL_DELETECIRCLE_POST, RE_Result.class, userId, token, "postId", postId, "schoolId", schoolId);
    }

    /**
     * postId and schoolId follow the session pair.
     */
    public RE_GetPostDetail getPostDetail(String userId, String token, String postId, String schoolId) {
        return user(ReqEnum.URL_GETPOSTDETAIL_POST, RE_GetPostDetail.class, userId, token, "postId", postId, "schoolId", schoolId);
    }

    /**
     * timeline comes first, then postId and schoolId.
     */
    public RE_GetMoreEvaluation getMoreEvaluation(String userId, String token, String timeline, String postId,
                                                  String schoolId) {
        return user(ReqEnum.URL_GETMOREEVALUATION_POST, RE_GetMoreEvaluation.class, userId, token,
                "timeline", timeline, "postId", postId, "schoolId", schoolId);
    }

    /**
     * Posts to URL_CIRCLEGETNEWNOTIFYMESSAGE, with schoolId, classId and timeline following the
     * session pair.
     */
    public RE_GetNewPostCount getNewPostCount(String userId, String token, String schoolId, String classId,
                                              String timeline) {
        return user(ReqEnum.URL_CIRCLEGETNEWNOTIFYMESSAGE, RE_GetNewPostCount.class, userId, token,
                "schoolId", schoolId, "classId", classId, "timeline", timeline);
    }
}
