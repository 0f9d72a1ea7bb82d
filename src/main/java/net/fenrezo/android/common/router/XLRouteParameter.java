/*
 * Holds the string keys, and a few fixed values, that screens use to pass parameters when routed
 * to.
 */
package net.fenrezo.android.common.router;

/**
 * Activity跳转用的传参Key
 */
public class XLRouteParameter {
    /**
     * Values in camelCase like this one match query names. XLRouteManager copies query parameters
     * into its QUERY_PARAMS map under their own names.
     */
    public static final String PARAM_SUBJECT_ID = "subjectId";

    public static final String PARAM_BOOK_ID = "bookId";

    public static final String PARAM_USER_ID = "userId";

    //路由用的ID
    public static final String JUMP_ID = "JUMP_ID";

    public static final String SCORE_CONTEXT = "scoreContext";
    public static final String POINT = "point";

    //邻聚圈的相关参数
    public static final String SPACE_ID = "spaceId";
    public static final String LOG_ID = "logId";

    public static final String LEVEL = "level";

    public static final String PARAM_NOTIFY_INVITATION_BEAN = "invitationBean";

    /**
     * An int value, not a key, and it is not final like the other constants.
     */
    public static int SPACE_POS_RENREN = 1; //进入人人圈子


    public final static String PARAM_PERIOD_TYPE = "periodType";
    public final static String PARAM_METHOD_TYPE = "methodType";//方式
    public final static String MONTH_SUBJECT = "monthsubject";//月度科目
    public final static String CHALLENGE_TYPE = "challengeType";
    /**
     * Some values, like this one, repeat the constant's own name in capitals instead of a
     * camelCase query name.
     */
    public final static String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";
    public final static String WORK_TYPE = "workType";
    public static final String PARAM_CHALLENGE_AQ_TYPE = "PARAM_CHALLENGE_AQ_TYPE";
    public static final String PARAM_CHALLENGE_IS_ACTIVITY = "PARAM_CHALLENGE_IS_ACTIVITY";
    public static final String PARAM_STATE = "state";
    /**
     * Has the same value as PARAM_SUBJECT_NAME, so both constants read and write the same entry.
     */
    public static final String SUBJECT_NAME = "subjectName";
    public static final String PARAM_BOOK_NAME = "bookName";

    //报表考试类型
    public static final String PARAM_EVA_ID = "evalId";
    public static final String PARAM_EVA_NAME = "evalName";



    //教学教研
    public static final String TAB_BLACK_BOARD = "blackBoard";
    public static final String TAB_TEACH_PLAN = "teachPlan";
    public static final String TAB_TEACH_RETHINK = "teachRethink";



    public static final String PARAM_START_DATE = "startDate";
    public static final String PARAM_END_DATE = "endDate";
    public final static String CHALLENGE_ID = "challengeId";
    public final static String CHILD_ID = "childId";
    /**
     * Same string as SUBJECT_NAME.
     */
    public final static String PARAM_SUBJECT_NAME = "subjectName";

    //智能资源相关

    public static final String PARAM_FILE_KEY = "PARAM_FILE_KEY";
    public static final String PARAM_FILE_URL = "PARAM_FILE_URL";
    public static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";
    public static final String PARAM_FILE_SIZE = "PARAM_FILE_SIZE";

    //智能拍照相关
    public static final String PARAM_IMAGE_PATH = "PARAM_IMAGE_PATH";

    //通知页面相关
    public static final String NOTICE_PAGE_PUBLISH = "已发通知";
    /**
     * Unlike the other values, these are Chinese-language labels rather than identifiers.
     */
    public static final String NOTICE_PAGE_RECEIVE = "已收通知";
    public static final String NOTICE_PAGE_MANAGE = "通知管理";

    //通知相关
    public static final String PARAM_NOTIFY_HOMEWORK_IS_COMPLETE = "IS_COMPLETE";
    /**
     * These two are values stored under PARAM_NOTIFY_HOMEWORK_IS_COMPLETE, not keys: "1" means
     * done and "0" means not done.
     */
    public static final String PARAM_NOTIFY_PARAM_HOMEWORK_COMPLETE = "1";//学生作业已做
    public static final String PARAM_NOTIFY_PARAM_HOMEWORK_UN_COMPLETE = "0";//学生作业未做

    //学生素质评价报表
    public static final String PARAM_STUDENT_QUALITY_EVALUATE = "eval";
    public static final String PARAM_WORK = "work";
    public static final String PARAM_SUB_TAB = "subTab";


    //空间数量是否开通服务
    public static final String PARAM_SPACE_USER_ID = "PARAM_SPACE_USER_ID";
    public static final String PARAM_SPACE_SEE_APPLY_COUNT = "PARAM_SPACE_SEE_APPLY_COUNT";
    public static final String PARAM_IS_BUY_SERVICE = "PARAM_IS_BUY_SERVICE";

    //空间分享到圈子
    public static final String PARAM_SHARE_TO_SPACE_POST_SHARE_TYPE = "postShareType";
    /**
     * Several share-to-space keys, such as pid, title and content, are short generic names that
     * other keys in the same map could collide with.
     */
    public static final String PARAM_SHARE_TO_SPACE_PID = "pid";
    public static final String PARAM_SHARE_TO_SPACE_TITLE = "title";
    public static final String PARAM_SHARE_TO_SPACE_CONTENT = "content";
    public static final String PARAM_SHARE_TO_SPACE_IMAGE_URL = "imageUrl";
    public static final String PARAM_SHARE_TO_SPACE_USER_TEXT = "userText";
    public static final String PARAM_SHARE_TO_SPACE_SELECTED_CLASS_IDS_JSON = "classIdsJSON";
    public static final String PARAM_SHARE_TO_SPACE_RES_LIST_JSON = "resListJSON";
    /**
     * Key name and value differ here; the value is what is stored.
     */
    public static final String PARAM_SHARE_TO_SPACE_JUMP_AFTER_SHARE = "isNeedTurnToShareCircle";
    public static final String PARAM_SHARE_TO_SPACE_REDIRECT_TYPE = "redirectType";
    public static final String PARAM_SHARE_TO_SPACE_SOURCE_LOAD = "sourceLoad";


    //分数相关
    public static final String PARAM_SCORE = "PARAM_SCORE";

    //result跳转相关
    public static final String PARAM_RESULT_DTO = "PARAM_RESULT_DTO";

    //闪卡相关
    public static final String PARAM_POS = "PARAM_POS";
}
