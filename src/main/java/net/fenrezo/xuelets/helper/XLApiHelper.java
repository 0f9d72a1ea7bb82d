/*
 * Builds and sends form-body requests for the app's server endpoints. Each public method fills an
 * xUtils RequestParams and passes it to ReqManager together with a ReqEnum endpoint and the
 * caller's ReqCallBack, so results reach the callback and the methods return nothing. Most
 * requests start from getBaseRequestParams, which adds the current userId and token from
 * LoginManager at call time. A few list requests start from getCacheRequestParams and use the
 * four-argument sendRequest. Login, version check, verification-code and some task calls start
 * from an empty RequestParams, and the only state shared between calls is the lazily built
 * singleton and its Context.
 */
package net.fenrezo.xuelets.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.common.JsonUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.view.calendar.CustomDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class XLApiHelper {
    /**
     * Public host and page addresses. None of the request methods in this class reads them,
     * because each request's address comes from the ReqEnum value handed to ReqManager.
     */
    public static final String app_host = "http://www.school-app.example/";
    public static final String upload_host = "http://ul.school-app.example/";
    public static final String share = "http://m.school-app.example/appcard.html";
    public static final String upload_head = "http://avatar.school-app.example/";
    public static final String service_protocol = "http://help.school-app.example/protocol/service_protocol.html";
    public static final String privacy_protocol = "http://help.school-app.example/protocol/privacy_protocol.html";

    /**
     * Created on the first getInstance call and kept in a static field, so every later getInstance
     * call returns this same object and its stored context.
     */
    private static XLApiHelper mInstance;
    /**
     * Passed to ReqManager.getInstance on every request, and read for the package name and version
     * name in updateVersion. It holds the application context when the object was built through
     * getInstance.
     */
    private Context context;


    /**
     * Stores the given context as it is. Only getInstance narrows it to the application context,
     * and an object built directly here is separate from the shared instance.
     */
    public XLApiHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance lazily inside a lock on the class, so concurrent first calls
     * still build only one. The first caller's context is reduced to its application context, and
     * contexts passed on later calls are ignored. Every call takes the lock, including calls made
     * after the instance exists.
     */
    public static XLApiHelper getInstance(Context context) {
        synchronized (XLApiHelper.class) {
            if (mInstance == null) {
                mInstance = new XLApiHelper(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    /**
     * Starting point for almost every request. userId and token are read from LoginManager at the
     * moment of the call, so the request reflects whatever session LoginManager holds then. Each
     * call returns a new RequestParams, so fields added by one method never carry over into
     * another request.
     */
    private RequestParams getBaseRequestParams() {
        RequestParams params = new RequestParams();
        LoginManager loginHelper = LoginManager.getInstance();
        params.addBodyParameter("userId", loginHelper.getUserId());
        params.addBodyParameter("token", loginHelper.getToken());
        return params;
    }

    //    需要缓存的baseParams
    private RequestParams getCacheRequestParams(String url) {
        // Takes the session pair from getBaseRequestParams and adds XL_CACHE_KEY set to the url
        // argument, which callers build from ids. For example, getMagicWorkLessonInfos with
        // student s1 and book b2 passes s1b2. Every request built here is sent through the
        // four-argument sendRequest.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("XL_CACHE_KEY", url);
        return params;
    }


    /**
     * Starts from an empty RequestParams because no session exists yet. It sends the typed id and
     * password, a fixed sourceType of 2 and a device description. sourceDesc joins the OS release,
     * brand, model and device, with no separator between model and device: release 14, brand B,
     * model M and device D give [Android]14[Mobel]B MD.
     */
    public <T> void startLogin(String userId, String pwd, ReqCallBack<T> callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("sourceType", "2");
        params.addBodyParameter("sourceDesc", "[Android]" + Build.VERSION.RELEASE + "[Mobel]" + Build.BRAND + " " + Build.MODEL + Build.DEVICE);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_LOGIN_POST, callBack, params);
    }

    //    UPDATE
    public <T> void updateVersion(ReqCallBack<T> callBack) {
        // Version check without session fields. It sends a fixed platform of 2, the installed
        // version name read through ConfigManager, and this app's package name as appId.
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "2");
        params.addBodyParameter("ver", ConfigManager.getVersionName(context));
        params.addBodyParameter("appId", context.getPackageName());
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPDATE_POST, callBack, params);
    }

    /**
     * Sends an empty parameter set: no userId, no token and no other field. It therefore does not
     * depend on LoginManager state.
     */
    public <T> void api_getTime(ReqCallBack<T> callBack) {
        RequestParams params = new RequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETTIME_POST, callBack, params);
    }


    /**
     * Sends the session pair and a fixed type of 2. The same fixed value appears in
     * allocateIntegralTask.
     */
    public <T> void saveLoginStatistics(ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("type", "2");
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SAVELOGINSTATISTICS_POST, callBack, params);
    }

    //    FindTeacherClassAndSubject
    public <T> void findTeacherClassAndSubject(ReqCallBack<T> callBack) {
        // Sends only the session pair, so the request differs between users only through userId
        // and token.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_FINDTEACHERCLASSANDSUBJECT_POST, callBack, params);
    }

    //    ActiveList
    public <T> void getActiveList(ReqCallBack<T> callBack) {
        // Sends only the session pair. getAvailableActivity sends an identical body to a different
        // ReqEnum endpoint.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETACTIVELIST_POST, callBack, params);
    }

    public <T> void getAvailableActivity(ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_actives_getAvailableActivity, callBack, params);
    }

    //    SearchUserByName
    public <T> void searchUserByName(String userName, String searchType, ReqCallBack<T> callBack) {
        // Both search fields are added as given, with no emptiness check, unlike the optional
        // fields in getScoreDetail or getUnitDetail.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("searchType", searchType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SEARCHUSERBYNAME_POST, callBack, params);
    }

    //    newNotifyMessage
    public <T> void getNewNotifyMessage(ReqCallBack<T> callBack) {
        // Poll with just the session pair. circleGetNewNotifyMessage is the variant that adds a
        // type field and posts to its own endpoint.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETNEWNOTIFYMESSAGE_POST, callBack, params);
    }

    //    收件箱
    public <T> void getReceiveNotification(String receiveTime, String state, ReqCallBack<T> callBack) {
        // receiveTime and state are forwarded untouched. circleGetReceiveNotification posts the
        // same two keys plus a type field to a different endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("receiveTime", receiveTime);
        params.addBodyParameter("state", state);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETRECEIVENOTIFICATION_POST, callBack, params);
    }

    //    发件箱
    public <T> void getSendNotification(String sendTime, ReqCallBack<T> callBack) {
        // Keyed by sendTime only. It has no state filter, unlike the inbox request.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("sendTime", sendTime);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETSENDNOTIFICATION_POST, callBack, params);
    }

    //    获取通知详情
    public <T> void getNotificationDetail(String notificationId, String contentType, ReqCallBack<T> callBack) {
        // notificationId and contentType are both always added. getPostDetailByNotificationId
        // takes only the id and posts to a different endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationId", notificationId);
        params.addBodyParameter("contentType", contentType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETNOTIFICATIONDETAIL_POST, callBack, params);
    }

    /**
     * content, type and time are added as plain strings. resources and receivers arrive as
     * JSONArrays, and each passes through JsonUtil.getHashMapObj before it is added.
     */
    public <T> void sendNotification(String content, String type, String time, JSONArray resources,
                                     JSONArray receivers, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("content", content);
        params.addBodyParameter("type", type);
        params.addBodyParameter("time", time);
        params.addBodyParameter("resources", JsonUtil.getHashMapObj(resources));
        params.addBodyParameter("receivers", JsonUtil.getHashMapObj(receivers));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SENDNOTIFICATION_POST, callBack, params);
    }

    /**
     * Submits one question's answer. objectiveAnswers and scores are added as list values, and
     * jsonVoiceInfo is added as tapeFile only when it is non-null, after conversion by
     * JsonUtil.getHashMapObj. resources is always added: each selected M_Resource is turned into
     * JSON by its toJson and appended in selection order, so two selected resources give a
     * two-element array.
     */
    public <T> void subAnswer(String queId, String workId, String queType, List<String> objectiveAnswers,
                              String subjectiveContent, String usageTime, String listenContent, List<Integer> scores,
                              JSONObject jsonVoiceInfo, List<M_Resource> selResourceList, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("queType", queType);
        params.addBodyParameter("objectiveAnswers", objectiveAnswers);
        params.addBodyParameter("subjectiveContent", subjectiveContent);
        params.addBodyParameter("usageTime", usageTime);
        params.addBodyParameter("listenContent", listenContent);
        params.addBodyParameter("scores", scores);
        if (jsonVoiceInfo != null) {
            params.addBodyParameter("tapeFile", JsonUtil.getHashMapObj(jsonVoiceInfo));
        }
        // Built fresh on each call, so a null selection and an empty list both produce the same
        // empty resources array, which is still converted and sent.
        JSONArray resources = new JSONArray();
        if (selResourceList != null) {
            for (M_Resource resource : selResourceList) {
                resources.put(resource.toJson());
            }
        }
        params.addBodyParameter("resources", JsonUtil.getHashMapObj(resources));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SUBANSWER, callBack, params);
    }

    //    SubHomework
    public <T> void subHomework(String workId, String workType, ReqCallBack<T> callBack) {
        // Takes only the work id and type, whereas subAnswer and studentHomeworkSubAnswer each
        // carry one question's answer.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SUBHOMEWORK, callBack, params);
    }

    public <T> void getWorkItems(String workId, String workType, ReqCallBack<T> callBack) {
        // Same workId and workType pair as subHomework, posted to the work-items endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKITEMS_POST, callBack, params);
    }

    //    答案详情
    public <T> void getWorkAnswerDetail(String workId, String workType, String answerId,
                                        String answerUserId, ReqCallBack<T> callBack) {
        // answerUserId is sent as its own field next to the session userId, so the two can name
        // different users.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("answerUserId", answerUserId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKANSWERDETAIL_POST, callBack, params);
    }

    //   批改答案
    public <T> void correctAnswer(String workId, String answerId, String studentId, String score,
                                  String commentContent, String tape, String tapeTime, ReqCallBack<T> callBack) {
        // score and commentContent are always added. The recording is optional: tapeFile and
        // tapeFileTime are added together only when tape is non-empty, so a tapeTime passed
        // without a tape is dropped. commentWork applies the same rule.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("score", score);
        params.addBodyParameter("commentContent", commentContent);
        if (!TextUtils.isEmpty(tape)) {
            params.addBodyParameter("tapeFile", tape);
            params.addBodyParameter("tapeFileTime", tapeTime);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CORRECT_ANSWER, callBack, params);
    }

    //   评价
    public <T> void score(String answerId, String score, ReqCallBack<T> callBack) {
        // Sends answerId and score on top of the session pair. No workId or workType is included,
        // unlike correctAnswer.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("score", score);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SCORE_POST, callBack, params);
    }

    public <T> void praiseOrUnpraise(String workId, String answerId, String type, ReqCallBack<T> callBack) {
        // type is forwarded as given next to the work and answer ids. No other field changes with
        // it.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PRAISEORUNPRAISE, callBack, params);
    }

    //    getWorkFinishStatus
    public <T> void getWorkFinishStatus(String workId, String workType, String classId, ReqCallBack<T> callBack) {
        // All three ids are always added. warnSub sends the identical body to a different
        // endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKFINISHSTATUS_POST, callBack, params);
    }

    //    getQuestionDetail
    public <T> void getQuestionDetail(String workId, String queId, String queType, ReqCallBack<T> callBack) {
        // Starts from the session pair. The studentId rule that follows is repeated in both
        // getWorkDetail overloads.
        RequestParams params = getBaseRequestParams();
        // 家长查看孩子的数据，其他角色查看自己的
        if (LoginManager.getInstance().isParent()) {
            // A parent with no child id set sends no studentId field at all. For example, an empty
            // getChildrenStudentId leaves only userId, token, workId, queId and queType in the
            // body.
            String stuId = LoginManager.getInstance().getChildrenStudentId();
            if (!TextUtils.isEmpty(stuId)) {
                params.addBodyParameter("studentId", stuId);
            }
        } else {
            // Any non-parent session sends its own userId as studentId, so the same id appears
            // twice in the body.
            params.addBodyParameter("studentId", LoginManager.getInstance().getUserId());
        }
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("queType", queType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETQUESTIONDETAIL, callBack, params);
    }

    //    getWorkDetail
    public <T> void getWorkDetail(String workId, String teacherId, String workType, ReqCallBack<T> callBack) {
        // Same parent and child studentId rule as getQuestionDetail. teacherId is always added,
        // even when empty.
        RequestParams params = getBaseRequestParams();
        if (LoginManager.getInstance().isParent()) {
            String stuId = LoginManager.getInstance().getChildrenStudentId();
            if (!TextUtils.isEmpty(stuId)) {
                params.addBodyParameter("studentId", stuId);
            }
        } else {
            params.addBodyParameter("studentId", LoginManager.getInstance().getUserId());
        }
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("teacherId", teacherId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKDETAIL, callBack, params);
    }

    /** The student's view of one work: the same as above without a teacher. */
    public <T> void getWorkDetail(String workId, String workType, ReqCallBack<T> callBack) {
        // Differs from the four-argument overload only by leaving out teacherId. Both post to
        // URL_GETWORKDETAIL.
        RequestParams params = getBaseRequestParams();
        if (LoginManager.getInstance().isParent()) {
            String stuId = LoginManager.getInstance().getChildrenStudentId();
            if (!TextUtils.isEmpty(stuId)) {
                params.addBodyParameter("studentId", stuId);
            }
        } else {
            params.addBodyParameter("studentId", LoginManager.getInstance().getUserId());
        }
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKDETAIL, callBack, params);
    }

    /** Who published the work a notification names. */
    public <T> void getWorkPublisher(String workId, String workType, String schoolId, ReqCallBack<T> callBack) {
        // All three ids are always added with no emptiness check.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKPUBLISHER_POST, callBack, params);
    }

    /** The score groups of a work, or of one question of it when queId is given. */
    public <T> void getScoreDetail(String queId, String workId, String classId, ReqCallBack<T> callBack) {
        // workId is always sent, while queId and classId are each dropped when null or empty,
        // because TextUtils.isEmpty is true for both. For example, queId "" and classId c1 send
        // workId and classId only.
        RequestParams params = getBaseRequestParams();
        if (!TextUtils.isEmpty(queId)) {
            params.addBodyParameter("queId", queId);
        }
        params.addBodyParameter("workId", workId);
        if (!TextUtils.isEmpty(classId)) {
            params.addBodyParameter("classId", classId);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETSCOREDETAIL_POST, callBack, params);
    }

    /** The teacher's usual comments. */
    public <T> void getTchRegularComment(ReqCallBack<T> callBack) {
        // Builds the session pair inline and passes it straight to sendRequest, with no extra
        // fields.
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETTCHREGULARCOMMENT_POST, callBack, getBaseRequestParams());
    }

    public <T> void getWorkCommunation(String workId, String workType, String pubUserId, String timeline, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("pubUserId", pubUserId);
        params.addBodyParameter("pubUserId", pubUserId);
        params.addBodyParameter("timeline", timeline);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORKCOMMUNATION_POST, callBack, params);
    }

    /**
     * Sends workId, teacherId and workType on top of the session pair.
     */
    public <T> void workDiscussGetStudentList(String workId, String teacherId, String workType, String classId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("teacherId", teacherId);
        params.addBodyParameter("workType", workType);
        // Parent sessions leave classId out entirely, so the classId argument has no effect for
        // them. All other sessions send it as given.
        if (!LoginManager.getInstance().isParent()) {
            params.addBodyParameter("classId", classId);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_WORKDISCUSSGETSTUDENTLIST, callBack, params);
    }

    //    reportDetail
    public <T> void getWorkReport(String workId, String workType, String classId, ReqCallBack<T> callBack) {
        // Sends workId, workType and classId, all three unconditionally.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_WORK_REPORT, callBack, params);
    }

    public <T> void circleCancelVote(String optionId, String schoolId, ReqCallBack<T> callBack) {
        // Takes a single optionId. circleVote sends the old and new options in one request
        // instead.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("optionId", optionId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLECANCELVOTE, callBack, params);
    }

    //    投票
    public <T> void circleVote(String oldOptionId, String newOptionId, String schoolId, ReqCallBack<T> callBack) {
        // Both option ids and the school id are always added. An empty oldOptionId is sent as an
        // empty field, not omitted.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("oldOptionId", oldOptionId);
        params.addBodyParameter("newOptionId", newOptionId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLEVOTE, callBack, params);
    }

    //    详情
    public <T> void getPostDetail(String postId, String schoolId, ReqCallBack<T> callBack) {
        // postId and schoolId form the key used by most circle requests in this class.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETPOSTDETAIL_POST, callBack, params);
    }

    public <T> void praise(String postId, String schoolId, ReqCallBack<T> callBack) {
        // Sends only postId and schoolId. doPraise posts to the same endpoint through
        // getPraiseParams, which also adds type and an optional objId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PRAISE_POST_CIRCLE, callBack, params);
    }

    public <T> void canclePraise(String postId, String schoolId, ReqCallBack<T> callBack) {
        // Sends only postId and schoolId. cancelPraise reaches the same endpoint with a type field
        // and an optional objId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CANCELPRAISE_POST_CIRCLE, callBack, params);
    }

    public <T> void commentCircle(String postId, String content, String type, String schoolId, ReqCallBack<T> callBack) {
        // The comment text and its type are added after the post and school keys. The order of
        // fields does not matter to the form body.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLECOMMENT_POST, callBack, params);
    }

    public <T> void unComment(String postId, String commentId, String schoolId, ReqCallBack<T> callBack) {
        // The comment to remove is named by commentId, together with the post and school it
        // belongs to.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("commentId", commentId);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("postId", postId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLEUNCOMMENT_POST, callBack, params);
    }

    //    有新任务
    public <T> void startGetHasNewTask(ReqCallBack<T> callBack) {
        // Carries only the session pair to the new-integral-task endpoint.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETNEWINTEGRALTASK, callBack, params);
    }

    //    ClassStatistics
    public <T> void classStatistics(String lessonId, String classId, ReqCallBack<T> callBack) {
        // Keyed by lesson and class. myStatistics swaps classId for a studentId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_classStatistics, callBack, params);
    }

    //    MyStatistics
    public <T> void myStatistics(String studentId, String lessonId, ReqCallBack<T> callBack) {
        // studentId is taken from the caller, not from LoginManager.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("lessonId", lessonId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_myStatistics, callBack, params);
    }

    //    BookList
    public <T> void getBookList(String userid, ReqCallBack<T> callBack) {
        // The userid argument goes out under the studentId key.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", userid);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_BOOK_LIST_POST, callBack, params);
    }

    public <T> void getUnitList(String studentId, String bookId, String bkid, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("bookId", bookId);
        params.addBodyParameter("subjectId", bkid);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_UNIT_LIST_POST, callBack, params);
    }

    /**
     * index is sent under the label key, and only when it is non-empty. Without it, the body holds
     * just the session pair, studentId and unitId.
     */
    public <T> void getUnitDetail(String studentId, String unitId, String index, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("unitId", unitId);
        if (!TextUtils.isEmpty(index)) {
            params.addBodyParameter("label", index);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_UNIT_DETAIL_POST, callBack, params);
    }

    //    学生的提交答案
    public <T> void studentHomeworkSubAnswer(String workId, String queId, String queType,
                                             String subjectiveContent, String usageTime, JSONObject objTape,
                                             JSONArray resources, ReqCallBack<T> callBack) {
        // studentId is always the session userId here, never a child id, unlike the detail
        // requests above. objTape is converted and added only when non-null. resources is
        // converted and added unconditionally.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", LoginManager.getInstance().getUserId());
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("queType", queType);
        params.addBodyParameter("subjectiveContent", subjectiveContent);
        params.addBodyParameter("usageTime", usageTime);
        if (objTape != null) {
            params.addBodyParameter("tapeFile", JsonUtil.getHashMapObj(objTape));
        }
        params.addBodyParameter("resources", JsonUtil.getHashMapObj(resources));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_studentHomework_subAnswer, callBack, params);
    }

    //    更换角色
    public <T> void changeRole(String role, ReqCallBack<T> callBack) {
        // The target goes out as changeUserId, while the session pair still names the current
        // user.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("changeUserId", role);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CHANGEROLE_POST, callBack, params);
    }

    public <T> void getNewSpokenEnglishType(String ekCode, String studentId, ReqCallBack<T> callBack) {
        // Sends ekCode and studentId. getSpokenEnglishType sends the identical body and differs
        // only in its ReqEnum endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("ekCode", ekCode);
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_NEW_YUNTYPE_POST, callBack, params);
    }

    public <T> void getSpokenEnglishType(String ekCode, String studentId, ReqCallBack<T> callBack) {
        // Same body as getNewSpokenEnglishType, posted to URL_YUNTYPE_POST.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("ekCode", ekCode);
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_YUNTYPE_POST, callBack, params);
    }

    public <T> void addUserSpokenEnglishScore(String eId, String score, ReqCallBack<T> callBack) {
        // eId and score are added as strings.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eId", eId);
        params.addBodyParameter("score", score);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_ADDUSERSPOKENENGLISHSCORE, callBack, params);
    }

    //    getMagicWorkLessonInfos
    public <T> void getMagicWorkLessonInfos(String studentID, String bookId, ReqCallBack<T> callBack) {
        // Cached request: the key joins studentID and bookId with no separator, so s1 and b2 give
        // s1b2. The extra sendRequest flag is always true here.
        RequestParams params = getCacheRequestParams(studentID + bookId);
        params.addBodyParameter("studentID", studentID);
        params.addBodyParameter("bookId", bookId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_newUserMagicWorkLessonInfo, callBack, params, true);
    }


    //    newMagicWorkInfo
    public <T> void getMagicWorkInfo(String studentID, ReqCallBack<T> callBack) {
        // The cache key is the student id alone. The extra sendRequest flag is always true, as in
        // getMagicWorkLessonInfos.
        RequestParams params = getCacheRequestParams(studentID);
        params.addBodyParameter("studentID", studentID);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_NewMagicWorkInfo, callBack, params, true);
    }

    //    FindUserMagicWorkLogs
    public <T> void getFindUserMagicWorkLogs(String unitId, String name, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", unitId);
        params.addBodyParameter("studentId", name);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_FindUserMagicWorkLogs, callBack, params);
    }

    //    FindUserSpokenEnglishWords
    public <T> void getSpokenEnglishWords(String eId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("ekCode", eId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETSPOKENENGLISHWORDS_POST, callBack, params);
    }


    //    getMagicWorkQuestion
    public <T> void getMagicWorkQuestion(String unitId, String practiceId, ReqCallBack<T> callBack) {
        // unitId and practiceId are both always sent.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", unitId);
        params.addBodyParameter("practiceId", practiceId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_getMagicWorkQuestion, callBack, params);
    }


    //    GenerateMagicRecord
    public <T> void getGenerateMagicRecord(String userId, String unitId, String labelID, String beginTime,
                                           String endTime, String practiceId, JSONArray answerInfo, ReqCallBack<T> callBack) {
        // answerInfo is converted through JsonUtil.getHashMapObj, and the other values are added
        // as the given strings.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", userId);
        params.addBodyParameter("workId", unitId);
        params.addBodyParameter("bankId", labelID);
        params.addBodyParameter("orderNum", beginTime);
        params.addBodyParameter("beginTime", endTime);
        params.addBodyParameter("endTime", practiceId);
        params.addBodyParameter("answerInfo", JsonUtil.getHashMapObj(answerInfo));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GenerateMagicRecord, callBack, params);
    }


    //    MagicFeedBack
    public <T> void magicFeedBack(String userId, String creator, String QuesID, String qStatus, String problemType,
                                  String anDef, String anDefDesc, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", userId);
        params.addBodyParameter("queId", creator);
        params.addBodyParameter("challengeId", QuesID);
        params.addBodyParameter("qType", qStatus);
        params.addBodyParameter("fbType", problemType);
        params.addBodyParameter("fbContent", anDef);
        params.addBodyParameter("userAnswer", anDefDesc);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_magicFeedBack, callBack, params);
    }


    //    submitMagicWork
    public <T> void submitMagicWork(String unitId, String bookId, String chapterBodyId, String worString, String chaptersectionId, List<M_AnsQue> ansQues, ReqCallBack<T> callBack) {
        // ansQues is added as the list object itself, with no JSON conversion in this method.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", unitId);
        params.addBodyParameter("questionCount", bookId);
        params.addBodyParameter("beginTime", chapterBodyId);
        params.addBodyParameter("endTime", worString);
        params.addBodyParameter("practiceId", chaptersectionId);
        params.addBodyParameter("ansQueJSON", ansQues);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_submitMagicWork, callBack, params);
    }

    //    getWorkRequest
    public <T> void getWorkRequest(String workId, ReqCallBack<T> callBack) {
        // Carries workId alone on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_getWorkRequest, callBack, params);
    }

    //    getWorkClassInfo
    public <T> void getWorkClassInfo(String workId, ReqCallBack<T> callBack) {
        // Same single-field body as getWorkRequest, posted to the class-info endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_getWorkClassInfo, callBack, params);
    }

    public <T> void getSubmitStudents(String workId, String workType, String studentGroupId, String scoreType, ReqCallBack<T> callBack) {
        // studentGroupId is posted as classId. The last argument is added only when it is
        // non-empty.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("classId", studentGroupId);
        if (!TextUtils.isEmpty(scoreType)) {
            params.addBodyParameter("timeline", scoreType);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_SUBMIT_STUDENTS, callBack, params);
    }

    //    getStudentAnswerDetail
    public <T> void getStudentAnswerDetail(String workId, String position, String username, String answerId, String stringExtra, ReqCallBack<T> callBack) {
        // When username is null or empty, the session user's own id is used as studentId, so
        // callers viewing their own answer can pass an empty value.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", position);
        params.addBodyParameter("studentId",
                TextUtils.isEmpty(username) ? LoginManager.getInstance().getUserId() : username);
        params.addBodyParameter("queId", answerId);
        params.addBodyParameter("queType", stringExtra);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_STUDENT_ANSWER_DETAIL, callBack, params);
    }

    //    判断用户是否具有蓝月亮状态
    public <T> void getIsBuleMoon(ReqCallBack<T> callBack) {
        // Status check carrying only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_USER_HAS_BLUE_MOON, callBack, params);
    }

    public <T> void queryBanner(ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_checkUserBlueMoon, callBack, params);
    }

    //    学生作业详情
    public <T> void getStudentWorkDetail(String workId, String position, String stuId, ReqCallBack<T> callBack) {
        // Same studentId fallback as getStudentAnswerDetail: a null or empty stuId becomes the
        // session userId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", position);
        params.addBodyParameter("studentId",
                TextUtils.isEmpty(stuId) ? LoginManager.getInstance().getUserId() : stuId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_STUDENT_WORK_DETAIL, callBack, params);
    }

    //    联系人列表
    public <T> void getRelationAndMobile(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETRELATIONANDMOBILE_POST, callBack, params);
    }

    //    删除收件箱
    public <T> void deleteReceiveNotification(String notificationIds, ReqCallBack<T> callBack) {
        // notificationIds is a single string, and any joining of several ids is left to the
        // caller. The delete and cancel requests below use the same key.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationIds", notificationIds);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETERECEIVENOTIFICATION_POST, callBack, params);
    }

    //    删除发件箱
    public <T> void deleteSendNotification(String notificationIds, ReqCallBack<T> callBack) {
        // Same notificationIds body as deleteReceiveNotification, posted to the outbox delete
        // endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationIds", notificationIds);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETESENDNOTIFICATION_POST, callBack, params);
    }

    //    取消发送
    public <T> void cancelSendNotification(String notificationIds, ReqCallBack<T> callBack) {
        // Same notificationIds body again, posted to the cancel-send endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationIds", notificationIds);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CANCELSENDNOTIFICATION_POST, callBack, params);
    }

    //    标记已读
    public <T> void markHaveReadMessage(String notificationIds, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationids", notificationIds);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_MarkHaveReadMessage_POST, callBack, params);
    }

    //    个人信息接口
    public <T> void getUserInfo(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETUSERINFO_POST, callBack, params);
    }

    //    通用赞
    public <T> void praiseAnswer(String answerId, String workType, ReqCallBack<T> callBack) {
        // Keyed by answerId and workType. unPraise sends the identical body to URL_UNPRAISE_POST.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PRAISE_POST, callBack, params);
    }

    //    通用取消赞
    public <T> void unPraise(String answerId, String workType, ReqCallBack<T> callBack) {
        // Mirrors praiseAnswer field for field, with a different endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UNPRAISE_POST, callBack, params);
    }

    //    通用评价
    public <T> void commentAnswer(String userType, String answerId, String workType, String content, ReqCallBack<T> callBack) {
        // userType is forwarded as given alongside answerId and workType, and the text follows
        // them.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("userType", userType);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("context", content);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_COMMENT_POST, callBack, params);
    }

    //    更多评价
    public <T> void moreComment(String workType, String answerId, ReqCallBack<T> callBack) {
        // Same two keys as praiseAnswer, in the opposite order, which the form body does not
        // depend on.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("answerId", answerId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_MORECOMMENT_POST, callBack, params);
    }

    //     通用删除评论
    public <T> void deleteAnswerComment(String workId, String commentId, ReqCallBack<T> callBack) {
        // Teacher-work comment removal, keyed by workId and commentId rather than answerId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("commentId", commentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_TEACHER_WORK_UNCOMMENT, callBack, params);
    }

    //     通用评论
    public <T> void CommentAnswer(String workId, String answerId, String comment, ReqCallBack<T> callBack) {
        // Differs from commentAnswer only in letter case. It posts workId, answerId and
        // commentContent to URL_TEACHER_WORK_COMMENT, with no userType or workType.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("commentContent", comment);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_TEACHER_WORK_COMMENT, callBack, params);
    }

    public <T> void parentInit(String userName, String oldPassword, String newPassword, ReqCallBack<T> callBack) {
        // Carries the session pair as well as both passwords, unlike resetPasswordByMobile, which
        // sends no session fields.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("oldPassword", oldPassword);
        params.addBodyParameter("newPassword", newPassword);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PARENTINIT_POST, callBack, params);
    }

    //    通知点击后的内容
    public <T> void getPostDetailByNotificationId(String notificationId, ReqCallBack<T> callBack) {
        // Takes only the notification id. The other keys come from the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationId", notificationId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETPOSTDETAILBYNOTIFICATIONID, callBack, params);
    }

    //    学习圈
    public <T> void getPostInfoList(String timeline, String rangeId, String range, String type, ReqCallBack<T> callBack) {
        // The cache key is whatever getChildrenStudentIdOrUserId returns for the session. The
        // extra sendRequest flag is CommonUtil.isNewTime(timeline), computed from the same
        // timeline string that is sent.
        RequestParams params = getCacheRequestParams(LoginManager.getInstance().getChildrenStudentIdOrUserId());
        params.addBodyParameter("timeline", timeline);
        params.addBodyParameter("rangeId", rangeId);
        params.addBodyParameter("range", range);
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_POSTINFOLIST_POST, callBack, params, CommonUtil.isNewTime(timeline));
    }

    public <T> void getUserLearnApp(String userId, String token, ReqCallBack<T> callBack) {
        // Uses the userId and token passed in, not LoginManager's, and sends exactly that pair.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETUSERLEARNAPP, callBack, params);
    }

    public <T> void updateUserInfo(String nickName, String birthday, String photo, String sex, String signature, ReqCallBack<T> callBack) {
        // nickName goes out as userName and photo as userHead. All five fields are added,
        // including empty ones.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("userName", nickName);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("userHead", photo);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("signature", signature);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPDATEUSERINFO_POST, callBack, params);
    }

    //    获取任务积分信息
    public <T> void getUserTaskPoint(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETUSERINTEGRAL, callBack, params);
    }

    //    getPointTaskList

    public <T> void getPointTaskList(String userId, String token, ReqCallBack<T> callBack) {
        // Like getUserLearnApp, it sends a caller-supplied userId and token instead of the session
        // pair.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETUSERINTEGRALTASKS, callBack, params);
    }

    //    AllocateIntegralTask
    public <T> void allocateIntegralTask(String userId, String token, ReqCallBack<T> callBack) {
        // Caller-supplied userId and token plus a fixed type of 2, the same fixed value
        // saveLoginStatistics sends.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "2");
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_ALLOCATEINTEGRALTASK_POST, callBack, params);
    }

    //    GetReward
    public <T> void getReward(String taskID, ReqCallBack<T> callBack) {
        // taskID is sent under userTaskId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("userTaskId", taskID);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETINTEGRALREWARD, callBack, params);
    }

    public <T> void remindWork(String workId, String classId, ReqCallBack<T> callBack) {
        // Only workId and classId. warnSub also sends workType.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_REMIND_WORK, callBack, params);
    }

    //    quickCorrect  一键批阅
    public <T> void quicklyCorrect(String workId, String workType, String content, String praiseStatus, String score, ReqCallBack<T> callBack) {
        // All five values are added unconditionally. quicklyAllCorrect is the variant keyed by
        // subject and class instead of work.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("praiseStatus", praiseStatus);
        params.addBodyParameter("score", score);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_QUICKLYCORRECT_POST, callBack, params);
    }

    public <T> void getClassesReappear(String studentId, String eliteId, String subjectId, String type, String timeline, ReqCallBack<T> callBack) {
        // All five filters are always added, including timeline.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("eliteId", eliteId);
        params.addBodyParameter("subjectId", subjectId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("timeline", timeline);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CLASSESREAPPEAR_POST, callBack, params);
    }

    public <T> void getEliteSchoolInfos(String studentId, ReqCallBack<T> callBack) {
        // studentId comes from the caller, not from LoginManager.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETELITESCHOOLINFOS, callBack, params);
    }

    public <T> void getCloudWorkDetail(String workId, String workType, String pubUserId, String studentId, ReqCallBack<T> callBack) {
        // pubUserId and studentId are both caller-supplied, next to the session userId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("pubUserId", pubUserId);
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCLOUDWORKDETAIL_POST, callBack, params);
    }

    /**
     * scores and files go through JsonUtil.getHashMapObj. The single score string is sent
     * alongside the scores array.
     */
    public <T> void commitCloudWork(String workId, String workType, String content, String challengeId, String score, JSONArray scores, JSONArray files, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("challengeId", challengeId);
        params.addBodyParameter("score", score);
        params.addBodyParameter("scores", JsonUtil.getHashMapObj(scores));
        params.addBodyParameter("files", JsonUtil.getHashMapObj(files));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_COMMITCLOUDWORK_POST, callBack, params);
    }

    public <T> void deleteClass(String classId, ReqCallBack<T> callBack) {
        // Carries classId alone on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETECLASS_POST, callBack, params);
    }

    public <T> void getMaterialsByUserid(String userId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", userId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMATERIALSBYUSERID_POST, callBack, params);
    }

    public <T> void modifyMaterialForUser(String userId, String pager, String mPageNo, String sourceId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", userId);
        params.addBodyParameter("oldbookid", pager);
        params.addBodyParameter("bookid", mPageNo);
        params.addBodyParameter("ismain", sourceId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_MODIFYMATERIALFORUSER_POST, callBack, params);
    }

    public <T> void getClasses(String type, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("isGetAllClass", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCLASSES_POST, callBack, params);
    }

    public <T> void getSubjectForClassId(String classId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_FINDSUBJECTFORCLASSID_POST, callBack, params);
    }

    public <T> void getCourses(String whatIsThat, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("isGetAllSubject", whatIsThat);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCOURSE_POST, callBack, params);
    }

    public <T> void addClass(String nullOrUserid, String saveClassId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", nullOrUserid);
        params.addBodyParameter("classid", saveClassId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_ADDCLASS_POST, callBack, params);
    }

    public <T> void getGroups(String duty, String groupId, String type, ReqCallBack<T> callBack) {
        // duty, groupId under groupid, and type are always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", duty);
        params.addBodyParameter("groupid", groupId);
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETGROUPS_POST, callBack, params);
    }

    public <T> void deleteMaterialForUser(String duty, String bookId, String isMain, ReqCallBack<T> callBack) {
        // duty, bookId and isMain are always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", duty);
        params.addBodyParameter("bookid", bookId);
        params.addBodyParameter("ismain", isMain);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETEMATERIALFORUSER_POST, callBack, params);
    }

    public <T> void resetPasswordByEmail(String email, ReqCallBack<T> callBack) {
        // Unlike the mobile reset, this request carries the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("email", email);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_RESETPASSWORDBYEMAIL_POST, callBack, params);
    }

    public <T> void changePassword(String pwd, String newPwd, ReqCallBack<T> callBack) {
        // Old and new passwords go with the session pair, so a valid session is part of the
        // request.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("oldPassword", pwd);
        params.addBodyParameter("newPassword", newPwd);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_COUNT_SAFE_CHANGE_PASSWORD, callBack, params);
    }

    public <T> void getFamilyTies(String studentId, ReqCallBack<T> callBack) {
        // Sends the caller's studentId rather than the session userId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETFAMILYTIES_POST, callBack, params);
    }

    public <T> void getTargetUserInfo(String studentId, String targetUserId, String relativeName, ReqCallBack<T> callBack) {
        // getTargetUserInfo and inviteParent send the identical three-field body to different
        // endpoints.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("targetUserId", targetUserId);
        params.addBodyParameter("relativeName", relativeName);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETTARGETUSERINFO_POST, callBack, params);
    }

    public <T> void inviteParent(String studentId, String targetUserId, String relativeName, ReqCallBack<T> callBack) {
        // Same studentId, targetUserId and relativeName body as getTargetUserInfo.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("targetUserId", targetUserId);
        params.addBodyParameter("relativeName", relativeName);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_INVITEPARENT_POST, callBack, params);
    }

    public <T> void doFamilyInvite(String eventId, String type, ReqCallBack<T> callBack) {
        // eventId identifies the invitation and type is forwarded as given.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eventId", eventId);
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DOFAMILYINVITE_POST, callBack, params);
    }

    public <T> void relieveRelation(String eventId, ReqCallBack<T> callBack) {
        // Carries eventId alone, like reInviteParent.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eventId", eventId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_RELIEVERELATION_POST, callBack, params);
    }

    public <T> void getChildByParentId(String parentId, ReqCallBack<T> callBack) {
        // parentId comes from the caller, next to the session userId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("parentId", parentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCHILDBYPARENTID_POST, callBack, params);
    }

    public <T> void reInviteParent(String eventId, ReqCallBack<T> callBack) {
        // Single eventId field, posted to the re-invite endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eventId", eventId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_REINVITEPARENT_POST, callBack, params);
    }

    public <T> void updateMemberName(String eventId, String memberName, ReqCallBack<T> callBack) {
        // eventId plus the new memberName.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eventId", eventId);
        params.addBodyParameter("memberName", memberName);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPDATE_MEMBER_NAME_POST, callBack, params);
    }

    public <T> void sendInviteMessage(String studentId, String mobile, String relativeName, ReqCallBack<T> callBack) {
        // Sends the student, mobile and relative name. mobileInvite sends the same three plus
        // mobileCode.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("relativeName", relativeName);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SENDINVITEMESSAGE_POST, callBack, params);
    }

    public <T> void mobileInvite(String studentId, String relativeName, String mobile, String mobileCode, ReqCallBack<T> callBack) {
        // Adds mobileCode to the fields sendInviteMessage sends.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("relativeName", relativeName);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("mobileCode", mobileCode);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_MOBILEINVITE_POST, callBack, params);
    }

    //    getWithclassfeedbackinfos
    public <T> void getWithclassfeedbackinfos(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_WITHCLASSFEEDBACKINFOS, callBack, params);
    }

    //    更换头像
    public <T> void selectHeadPhoto(String userIds, String token, ReqCallBack<T> callBack) {
        // Builds its own pair from userIds and token rather than from LoginManager.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userIds", userIds);
        params.addBodyParameter("token", token);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SELECTHEADPHOTO_POST, callBack, params);
    }

    //    发送短信验证码
    public <T> void getMobileVerificationCode(String mobile, ReqCallBack<T> callBack) {
        // No session fields: only the mobile number is sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMOBILEVERIFICATIONCODE_POST, callBack, params);
    }

    //    通过手机验证嘛重置密码
    public <T> void resetPasswordByMobile(String mobile, String mobileCode, String mobilePwd, ReqCallBack<T> callBack) {
        // Needs no login. mobile, mobileCode and newPassword are the whole body.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("mobileCode", mobileCode);
        params.addBodyParameter("newPassword", mobilePwd);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_RESETPASSWORDBYMOBILE_POST, callBack, params);
    }

    public <T> void checkMobileVerificationCode(String mobile, String mobileCode, ReqCallBack<T> callBack) {
        // Needs no session either, and sends only the number and the code to check.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("mobileCode", mobileCode);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CHECKMOBILEVERIFICATIONCODE_POST, callBack, params);
    }

    //    更多好评
    public <T> void getMoreEvaluation(String timeline, String postId, String schoolId, ReqCallBack<T> callBack) {
        // timeline, postId and schoolId are always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("timeline", timeline);
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMOREEVALUATION_POST, callBack, params);
    }

    //    warnSub
    public <T> void warnSub(String workId, String workType, String classId, ReqCallBack<T> callBack) {
        // Same body as getWorkFinishStatus, posted to URL_WARNSUB_POST.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_WARNSUB_POST, callBack, params);
    }

    public <T> void isFirstShared(String activeId, ReqCallBack<T> callBack) {
        // Carries activeId alone on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("activeId", activeId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_ISFIRSTSHARED_POST, callBack, params);
    }

    public <T> void uploadcfbfile(Object fansubId, ReqCallBack<T> callBack) {
        // The object is added as given. uploadcfbfiles is the batch form and converts a JSONArray
        // first.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("classFeedbackUpload", fansubId);

        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPLOADCFBFILE, callBack, params);
    }

    public <T> void uploadcfbfiles(JSONArray fansubId, ReqCallBack<T> callBack) {
        // The array passes through JsonUtil.getHashMapObj before being added under
        // classFeedbackUploads.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("classFeedbackUploads", JsonUtil.getHashMapObj(fansubId));

        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPLOADCFBFILES, callBack, params);
    }

    public <T> void publishTask(String unitId, String taskType, String taskItemIds, String publishTime, String workType,
                                String requireCommitTime, String requireCommitType, String content, String englishWords, String panfileIds,
                                Map audioContent, String needArchive,
                                JSONArray classes, JSONArray resources, String isNoRequireCommitType, ReqCallBack<T> callBack) {
        // Every field is added unconditionally, including isNoRequireCommitType. audioContent goes
        // in as a raw Map, and only classes and resources pass through JsonUtil.getHashMapObj.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("unitId", unitId);
        params.addBodyParameter("taskType", taskType);
        params.addBodyParameter("taskItemIds", taskItemIds);
        params.addBodyParameter("publishTime", publishTime);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("requireCommitTime", requireCommitTime);
        params.addBodyParameter("requireCommitType", requireCommitType);
        params.addBodyParameter("isNoRequireCommitType", isNoRequireCommitType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("englishWords", englishWords);
        params.addBodyParameter("panfileIds", panfileIds);
        params.addBodyParameter("audioContent", audioContent);
        params.addBodyParameter("needArchive", needArchive);
        params.addBodyParameter("classes", JsonUtil.getHashMapObj(classes));
        params.addBodyParameter("resources", JsonUtil.getHashMapObj(resources));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PUBLISHTASK_POST, callBack, params);
    }

    public <T> void quicklyAllCorrect(String subjectId, String classId, String content, String praiseStatus, ReqCallBack<T> callBack) {
        // subjectId, classId, content and praiseStatus are always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("subjectId", subjectId);
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("praiseStatus", praiseStatus);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_QUICKLYALLCORRECT_POST, callBack, params);
    }

    public <T> void uploadFileToCloudDisk(String userId, JSONArray resourcesJSONArray, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("lessonId", userId);
        params.addBodyParameter("resources", JsonUtil.getHashMapObj(resourcesJSONArray));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPLOADFILETOCLOUDDISK_POST, callBack, params);
    }

    public <T> void publishPost(Object post, ReqCallBack<T> callBack) {
        // post is added as given under postInfo, with no conversion here.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postInfo", post);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PUBLISHPOST, callBack, params);
    }

    public <T> void getCloudWorks(String key, String timeline, String behindStartTime, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("timeline", key);
        params.addBodyParameter("workStatus", timeline);
        params.addBodyParameter("studentId", behindStartTime);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCLOUDWORKS_POST, callBack, params);
    }

    public <T> void userInitFinished(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_USERINITFINISHED_POST, callBack, params);
    }

    public <T> void getMaterialsByCourse(String topColumn, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("subjectId", topColumn);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMATERIALBYCOURSE_POST, callBack, params);
    }

    public <T> void getRoles(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETROLES_POST, callBack, params);
    }

    public <T> void cloudteachfeedbackRandomcall(Object studentIds, ReqCallBack<T> callBack) {
        // studentIds is added as given. cloudteachfeedbackCanclerandomcall takes no ids.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentIds", studentIds);
        ReqManager.getInstance(context).sendRequest(ReqEnum.UR_CLOUDTEACHFEEDBACKRANDOMCALL, callBack, params);
    }

    public <T> void cloudteachfeedbackCanclerandomcall(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CLOUDTEACHFEEDBACKCANCLERANDOMCALL, callBack, params);
    }

    public <T> void getMyChallengeRecord(String workId, String workType, String bankId, String userId, ReqCallBack<T> callBack) {
        // All four ids are always added, with studentId taken from the caller.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("bankId", bankId);
        params.addBodyParameter("type", workType);
        params.addBodyParameter("studentId", userId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMYCHALLENGERECORD_POST, callBack, params);
    }

    public <T> void getMyWorks(String key, String timeline, String behindStartTime, String option, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("timeline", key);
        params.addBodyParameter("workStatus", timeline);
        params.addBodyParameter("subjectId", behindStartTime);
        params.addBodyParameter("classId", option);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETMYWORKS_POST, callBack, params);
    }

    public <T> void getWorkCalendar(String startTime, String endTime, ReqCallBack<T> callBack) {
        // Explicit-range form sending startTime and endTime strings. The CustomDate overloads send
        // a month count instead of an end date.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_CALENDAR, callBack, params);
    }

    //1. 获取作业日历
    public <T> void getWorkCalendar(CustomDate startDate, CustomDate endDate, ReqCallBack<T> callBack) {
        // Delegates with a null studentId, which the full overload leaves out because
        // TextUtils.isEmpty(null) is true.
        getWorkCalendar(startDate, endDate, null, callBack);
    }

    public <T> void getWorkCalendar(CustomDate startDate, CustomDate endDate, String studentId, ReqCallBack<T> callBack) {
        // Sends startDate.toString() as startTime and the value of
        // startDate.getMonthAbsoluteDiff(endDate) as monthCount. endDate itself is not sent.
        // studentId is added only when non-empty.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("startTime", startDate.toString());
        int monthAbsoluteDiff = startDate.getMonthAbsoluteDiff(endDate);
        params.addBodyParameter("monthCount", monthAbsoluteDiff);
        if (!TextUtils.isEmpty(studentId)) {
            params.addBodyParameter("studentId", studentId);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_CALENDAR, callBack, params);
    }

    public <T> void circleMarkHaveReadMessage(String ids, String allReal, ReqCallBack<T> callBack) {
        // ids go under notificationids and allReal under type.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("notificationids", ids);
        params.addBodyParameter("type", allReal);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLEMARKHAVEREADMESSAGE, callBack, params);
    }

    public <T> void circleGetReceiveNotification(String inboxTime, String getRealReadStatus, String getType, ReqCallBack<T> callBack) {
        // Same receiveTime and state keys as getReceiveNotification, plus type, posted to the
        // circle endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("receiveTime", inboxTime);
        params.addBodyParameter("state", getRealReadStatus);
        params.addBodyParameter("type", getType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLEGETRECEIVENOTIFICATION, callBack, params);
    }

    public <T> void getWorkInfos(String timeline, String studentId, String correctStatus, ReqCallBack<T> callBack) {
        // Delegates with timeType 0.
        getWorkInfos(timeline, 0, studentId, correctStatus, callBack);
    }

    public <T> void getWorkInfos(String timeline, int timeType, String studentId, String correctStatus, ReqCallBack<T> callBack) {
        // Cache key is the session userId. timeType is added as an int, and the extra sendRequest
        // flag is CommonUtil.isNewTime(timeline).
        RequestParams cacheParams = getCacheRequestParams(LoginManager.getInstance().getUserId());
        cacheParams.addBodyParameter("timeline", timeline);
        cacheParams.addBodyParameter("studentId", studentId);
        cacheParams.addBodyParameter("correctStatus", correctStatus);
        cacheParams.addBodyParameter("timeType", timeType);
        ReqManager.getInstance(context).
                sendRequest(ReqEnum.URL_GET_WORKINFOS,
                        callBack,
                        cacheParams,
                        CommonUtil.isNewTime(timeline));
    }

    //    getYunEducation，第一个参数未使用
    public <T> void getYunEducation(String key, String timeline, ReqCallBack<T> callBack) {
        // Keyed on the session userId, with the extra flag from CommonUtil.isNewTime(timeline), as
        // in getWorkInfos.
        RequestParams params = getCacheRequestParams(LoginManager.getInstance().getUserId());
        params.addBodyParameter("timeline", timeline);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETYUNS_POST, callBack, params, CommonUtil.isNewTime(timeline));
    }

    public <T> void deleteYun(String taskId, String taskType, ReqCallBack<T> callBack) {
        // taskId and taskType are both always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("taskId", taskId);
        params.addBodyParameter("taskType", taskType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETTASK_POST, callBack, params);
    }


    public <T> void circleGetNewNotifyMessage(String type, ReqCallBack<T> callBack) {
        // Adds type to the session pair. getNewNotifyMessage is the variant without it.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("type", type);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CIRCLEGETNEWNOTIFYMESSAGE, callBack, params);
    }

    public <T> void teacherWorkQuestFeedBack(String queId, int qType, String lessonId, String bookId, String fbType, String fbContent, ReqCallBack<T> callBack) {
        // qType is added as an int, and the other feedback fields as strings.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("qType", qType);
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("bookId", bookId);
        params.addBodyParameter("fbType", fbType);
        params.addBodyParameter("fbContent", fbContent);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_questFeedBack, callBack, params);
    }

    public <T> void teacherWorkGetWorkContent(String baseSchoolWorkId, ReqCallBack<T> callBack) {
        // The work id is sent under workId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", baseSchoolWorkId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_getWorkContent, callBack, params);
    }

    public <T> void teacherWorkGetWorkStudentInfo(String workId, String queId, int workType, int scoreType, int queType, ReqCallBack<T> callBack) {
        // workType, scoreType and queType are added as ints.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("scoreType", scoreType);
        params.addBodyParameter("queType", queType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_getWorkStudentInfo, callBack, params);
    }

    public <T> void teacherWorkDeleteWork(String baseSchoolWorkId, ReqCallBack<T> callBack) {
        // Same single workId body as teacherWorkGetWorkContent, posted to the delete endpoint.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", baseSchoolWorkId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_deleteWork, callBack, params);
    }

    public <T> void teacherWorkQuestionDetail(String currentId, ReqCallBack<T> callBack) {
        // currentId is sent as queId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("queId", currentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWorkQuestionDetail, callBack, params);
    }

    public <T> void teacherWorkQuickCorrectionsQuestion(String schoolWorkId, String queId, int isAll, ReqCallBack<T> callBack) {
        // Question-wide form: type 3 with the question id and empty strings for the answer and
        // student ids.
        teacherWorkQuickCorrections(3, schoolWorkId, queId, "", "", isAll, callBack);

    }

    public <T> void teacherWorkQuickCorrections(String schoolWorkId, String userId, int isAll, ReqCallBack<T> callBack) {
        // Per-student form: type 2 with null queId and answer id, and the given userId as
        // studentId.
        teacherWorkQuickCorrections(2, schoolWorkId, null, null, userId, isAll, callBack);
    }

    //    teacherWork/quickCorrections
    public <T> void teacherWorkQuickCorrections(int type, String baseSchoolWorkId, String queId, String studentAnswerId, String studentId, int isAll, ReqCallBack<T> callBack) {
        // Every field is added regardless of value, so both overloads produce the same set of keys
        // and differ only in their values.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("workId", baseSchoolWorkId);
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("answerId", studentAnswerId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("score", isAll);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_quickCorrections,
                callBack, params);
    }

    public <T> void teacherWorkGetWorkQuestions(String baseSchoolWorkId, int workType, ReqCallBack<T> callBack) {
        // workType is added as an int.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", baseSchoolWorkId);
        params.addBodyParameter("workType", workType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_teacherWork_getWorkQuestions, callBack, params);
    }

    public void saveFileFromUrl(String url, String path, Callback.CommonCallback<File> callback) {
        // Bypasses RequestParams. It hands the url and destination path to ReqManager.loadFile
        // with both flags true, and reports through xUtils' CommonCallback<File> instead of a
        // ReqCallBack.
        ReqManager.getInstance(context).loadFile(url, path, true, true, callback);
    }

    public <T> void bindEmail(String content, ReqCallBack<T> callBack) {
        // The content argument is sent as email.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("email", content);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_BIND_EMAIL, callBack, params);
    }

    public <T> void getBindMobileCode(String content, ReqCallBack<T> callBack) {
        // The content argument is sent as mobile.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("mobile", content);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SEND_BIND_MOBILE_CODE, callBack, params);
    }

    public <T> void bindMobileSuccessByVerification(String content, String content1, ReqCallBack<T> callBack) {
        // content goes out as mobile and content1 as mobileCode.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("mobile", content);
        params.addBodyParameter("mobileCode", content1);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_BIND_MOBILE_SUCCESS_BY_VERIFICATION, callBack, params);
    }

    public <T> void getNotDoneStudents(String workId, String classId, ReqCallBack<T> callBack) {
        // workId and classId only.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_NOT_DONE_STUDENTS, callBack, params);
    }

    public <T> void getAboutEliteSchool(String identy, ReqCallBack<T> callBack) {
        // The identy argument goes out as eliteId.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("eliteId", identy);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETABOUTELITESCHOOL_POST, callBack, params);
    }

    public <T> void getStudentApplyStore(String studentId, ReqCallBack<T> callBack) {
        // studentId comes from the caller.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("studentId", studentId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GetStudentApplyStore, callBack, params);
    }

    public <T> void getRongCloudToken(ReqCallBack<T> callBack) {
        // Carries only the session pair.
        RequestParams params = getBaseRequestParams();
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETRONGYUNTOKEN_POST, callBack, params);
    }

    public <T> void updateChatTime(String recvId, String lastChatTime, String token, ReqCallBack<T> callBack) {
        // Sends the caller's token and no userId at all, next to recvId and lastChatTime.
        RequestParams params = new RequestParams();
        params.addBodyParameter("recvId", recvId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("lastChatTime", lastChatTime);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_UPDATECHATTIME_POST, callBack, params);
    }

    //    SolutionFeedback
    public <T> void solutionFeedback(String userId, String k, ReqCallBack<T> back) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("solutionId", userId);
        params.addBodyParameter("type", k);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_appCenter_solutionFeedback, back, params);
    }

    public <T> void getYunWork(String bookId, String lessonId, String chapterTypeId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("bookId", bookId);
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("resourceType", chapterTypeId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETWORK_POST, callBack, params);
    }

    public <T> void getYunLesson(String firstSorting, String materialId, String resourceType, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("duty", firstSorting);
        params.addBodyParameter("bookId", materialId);
        params.addBodyParameter("type", resourceType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETYUNLESSON_POST, callBack, params);
    }

    public <T> void getYunResource(String lessonId, String chapterTypeId, ReqCallBack<T> callBack) {
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("type", chapterTypeId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETRESOURCES_POST, callBack, params);
    }

    //    URL_COMMENT_WORK
    public <T> void commentWork(String id, String word, String tapeFile, String tapeFileTime, ReqCallBack<T> callBack) {
        // workId and commentContent are always sent. tapeFile and tapeFileTime are added together
        // only when tapeFile is non-empty, as in correctAnswer.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", id);
        if (!TextUtils.isEmpty(tapeFile)) {
            params.addBodyParameter("tapeFile", tapeFile);
            params.addBodyParameter("tapeFileTime", tapeFileTime);
        }
        params.addBodyParameter("commentContent", word);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_COMMENT_WORK, callBack, params);
    }

    public <T> void deleteCircle(String postId, String schoolId, ReqCallBack<T> callBack) {
        // postId and schoolId, the same pair as getPostDetail.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELETECIRCLE_POST, callBack, params);
    }

    public <T> void takeWork(String workId, String workType, String classId, ReqCallBack<T> callBack) {
        // Sends workId, workType and classId. The one-argument overload posts to the same endpoint
        // with workId only.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("classId", classId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_TAKE_WORK, callBack, params);
    }

    public <T> void takeWork(String workId, ReqCallBack<T> callBack) {
        // Same URL_TAKE_WORK endpoint as the three-argument form, carrying workId alone.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workId", workId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_TAKE_WORK, callBack, params);
    }
    //    圈子点赞: type 1 动态, 2 评论, 3 活动作品 (objId)
    public <T> void doPraise(String postId, String schoolId, String objId, String type, ReqCallBack<T> callBack) {
        // The body comes from getPraiseParams, which cancelPraise also uses, so both send
        // identical fields.
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_PRAISE_POST_CIRCLE, callBack, getPraiseParams(postId, schoolId, objId, type));
    }

    public <T> void cancelPraise(String postId, String schoolId, String objId, String type, ReqCallBack<T> callBack) {
        // Same body builder as doPraise, posted to the cancel endpoint.
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CANCELPRAISE_POST_CIRCLE, callBack, getPraiseParams(postId, schoolId, objId, type));
    }

    private RequestParams getPraiseParams(String postId, String schoolId, String objId, String type) {
        // objId is added only when it is non-empty, so a call without one sends just postId,
        // schoolId and type on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("schoolId", schoolId);
        if (!TextUtils.isEmpty(objId)) {
            params.addBodyParameter("objId", objId);
        }
        params.addBodyParameter("type", type);
        return params;
    }

    public <T> void getCircleClass(ReqCallBack<T> callBack) {
        // Builds the session pair inline with no other fields.
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETCIRCLECLASS_POST, callBack, getBaseRequestParams());
    }

    //    练习详情题目; studentId 为空时查自己的
    public <T> void getChallengeHistoryQue(String challengeId, String studentId, ReqCallBack<T> callBack) {
        // challengeId is always added, and studentId only when it is non-empty.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("challengeId", challengeId);
        if (!TextUtils.isEmpty(studentId)) {
            params.addBodyParameter("studentId", studentId);
        }
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_CHALLENGEHISTORYQUE_POST, callBack, params);
    }

    public <T> void setLastLessonId(String lessonId, ReqCallBack<T> callBack) {
        // Carries lessonId alone on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("lessonId", lessonId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SETLASTLESSONID_POST, callBack, params);
    }

    public <T> void addOrModifyQuestion(net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion question, ReqCallBack<T> callBack) {
        // The whole question model is serialized with JsonUtil.objectToJson and sent as one
        // question field.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("question", JsonUtil.objectToJson(question));
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_ADDORMODIFYQUESTION_POST, callBack, params);
    }
    public <T> void getUnits(String bookId, ReqCallBack<T> callBack) {
        // Carries bookId alone on top of the session pair.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("bookId", bookId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETUNITS_POST, callBack, params);
    }

    public <T> void getQuestions(String lessonId, String workType, String queType, ReqCallBack<T> callBack) {
        // lessonId, workType and queType are always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("workType", workType);
        params.addBodyParameter("queType", queType);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GETQUESTIONS_POST, callBack, params);
    }

    public <T> void delQuestion(String queId, String wrappedQueId, ReqCallBack<T> callBack) {
        // queId and wrappedQueId are both always added.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("queId", queId);
        params.addBodyParameter("wrappedQueId", wrappedQueId);
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_DELMYQUESTION_POST, callBack, params);
    }

    //    布置作业; tapeFile 为空时不发
    public <T> void submitHomework(int workType, String lessonId, String lessonName, String subjectId, String subjectName,
                                   String gradeNum, String subobjItemNum, String objItemNum, String workContent,
                                   JSONObject tapeFile, JSONArray resources, String pubTime, long takeTipTime,
                                   JSONArray questions, JSONArray classes, ReqCallBack<T> callBack) {
        // Every value is turned into a string before it is added: ints and longs through
        // String.valueOf, JSON through toString. resources, questions and classes become the
        // literal [] when null, so those keys are always present, and only tapeFile is left out
        // when null. For example, null questions and a one-entry classes array send [] and that
        // one-element array's text.
        RequestParams params = getBaseRequestParams();
        params.addBodyParameter("workType", String.valueOf(workType));
        params.addBodyParameter("lessonId", lessonId);
        params.addBodyParameter("lessonName", lessonName);
        params.addBodyParameter("subjectId", subjectId);
        params.addBodyParameter("subjectName", subjectName);
        params.addBodyParameter("gradeNum", gradeNum);
        params.addBodyParameter("subobjItemNum", subobjItemNum);
        params.addBodyParameter("objItemNum", objItemNum);
        params.addBodyParameter("workContent", workContent);
        if (tapeFile != null) {
            params.addBodyParameter("tapeFile", tapeFile.toString());
        }
        params.addBodyParameter("resources", resources == null ? "[]" : resources.toString());
        params.addBodyParameter("pubTime", pubTime);
        params.addBodyParameter("takeTipTime", String.valueOf(takeTipTime));
        params.addBodyParameter("questions", questions == null ? "[]" : questions.toString());
        params.addBodyParameter("classess", classes == null ? "[]" : classes.toString());
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_SUBMITHOMEWORK_POST, callBack, params);
    }

    public <T> void getUserIntegralTasks(ReqCallBack<T> callBack) {
        // Builds the session pair inline and posts it with no other fields.
        ReqManager.getInstance(context).sendRequest(ReqEnum.URL_GET_USER_NORMAL_TASK_LIST, callBack, getBaseRequestParams());
    }
}
