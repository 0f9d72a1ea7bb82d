/*
 * Shared literal values for the space feature: numeric space-type codes kept as strings, matching
 * colon-ended prefixes and readable type names, plus status codes for following, joining,
 * auditing, sorting, votes, circle content, files, praise and editing, and string keys for actions
 * and extras. Nothing here is computed. Several groups reuse the same value, so a code only has
 * meaning when compared with constants from its own group.
 */
package net.fenrezo.space.constant;

public class SpaceConstant {


    /**
     * Ten items per page; the guidance praise dialog in this module passes its own size of 20
     * rather than this value.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Declared as long so it can be compared with long durations without a cast.
     */
    public static final long POST_AUDIO_RECORD_MAX_TIME = 120L;
    public static final String ARG_NEW_CIRCLE_POST = "ARG_NEW_CIRCLE_POST";

    public static final String ALLOW_EVALUATION = "1";


    public static final String CMD_SEND = "CMD_SEND";
    //Space类型
    public static final String SPACE_SCHOOL = "2";
    public static final String SPACE_TEACHER = "3";
    public static final String SPACE_CLASS = "1";
    public static final String SPACE_WORK = "13";
    public static final String SPACE_PERSON = "8";
    public static final String SPACE_ACT = "4";
    public static final String SPACE_EDU = "6";
    public static final String SPACE_RESEARCH = "7";
    public static final String SPACE_YUN = "12";
    public static final String SPACE_WALKING = "15";
    public static final String SPACE_FAMOUS = "9";
    public static final String SPACE_INTEREST = "10";
    public static final String SPACE_KNOWLEDGE = "11";
    public static final String SPACE_CUSTOM = "17";
    public static final String SPACE_PARTY_BRANCH = "14";

    public static final String SPACE_SCHOOL_SPACE = "5";


    /**
     * Each prefix is its space code plus a colon: SPACE_CLASS "1" gives "1:" and SPACE_WORK "13"
     * gives "13:". The colon stops "1" from also matching the start of "13:" when a string is
     * tested by prefix.
     */
    public static final String SPACE_PRE_SCHOOL = "2:";
    public static final String SPACE_PRE_TEACHER = "3:";
    public static final String SPACE_PRE_CLASS = "1:";
    public static final String SPACE_PRE_WORK = "13:";
    public static final String SPACE_PRE_PERSON = "8:";
    public static final String SPACE_PRE_ACT = "4:";
    public static final String SPACE_PRE_EDU = "6:";
    public static final String SPACE_PRE_RESEARCH = "7:";
    public static final String SPACE_PRE_YUN = "12:";
    public static final String SPACE_PRE_WALK = "15:";
    public static final String SPACE_PRE_FAMOUS = "9:";
    public static final String SPACE_PRE_INTEREST = "10:";
    public static final String SPACE_PRE_KNOWLEDGE = "11:";
    public static final String SPACE_PRE_CUSTOM = "17:";
    public static final String SPACE_PRE_PARTY_BRANCH = "14:";
    /**
     * Uses code 5, the same value as SPACE_SCHOOL_SPACE, although it is named as a circle prefix.
     */
    public static final String CIRCLE_PRE_SCHOOL = "5:";
    public static final int SPACE_IN_MAIN_PAGE = 1;

    /**
     * Readable type names form a separate scheme from the numeric codes above; this class defines
     * no mapping between the two.
     */
    public static final String SPACE_TYPE_RESEARCH = "Research";
    public static final String SPACE_TYPE_WALK = "WalkingClass";
    public static final String SPACE_TYPE_YUN_CLOUD_TEACH = "YunCloudTeach";
    public static final String SPACE_TYPE_CLASS = "Class";
    public static final String SPACE_TYPE_KNOWLEDGE = "Knowledge";
    public static final String SPACE_TYPE_TEACHER = "Teacher";
    public static final String SPACE_TYPE_PERSON = "Person";
    public static final String SPACE_TYPE_EDUCATION = "Education";
    public static final String SPACE_TYPE_ACTIVITY = "Activity";
    public static final String SPACE_TYPE_FAMOUS = "Famous";
    public static final String SPACE_TYPE_INTEREST = "Interest";
    public static final String SPACE_TYPE_CUSTOM = "Custom";
    public static final String SPACE_TYPE_SCHOOL_SPACE = "SchoolSpace";
    public static final String SPACE_TYPE_SCHOOL_CIRCLE = "SchoolCircle";
    public static final String SPACE_TYPE_TEAM = "Team";
    public static final String SPACE_TYPE_HELP_CENTER = "HelpCenter";

    /**
     * Follow states run from "0" to "4" as strings. The value -1 appears twice below, once as a
     * String and once as an int, so each must be compared with the type it is declared as.
     */
    public static final String ATTENTION_ALREADY = "1";
    public static final String ATTENTION_NO = "0";
    public static final String ATTENTION_EACH_OTHER = "2";
    public static final String ATTENTION_BE_CONCERNED = "3";
    public static final String ATTENTION_BE_APPLY = "4";

    public static final String ATTENTION_NOT_ALLOW = "-1";
    public static final int ATTENTION_IN = -1;

    /**
     * Join review results use "0" to "3".
     */
    public static final String JOIN_REJECT = "0";
    public static final String JOIN_PASS = "1";
    public static final String JOIN_WAIT = "2";
    public static final String JOIN_NOT = "3";

    /**
     * JOIN_ALREADY and JOIN_NO reuse "1" and "0" from the review codes above, and JOIN_CHECK
     * reuses "2" from JOIN_WAIT, so a bare "1" cannot show which group it came from.
     */
    public static final String JOIN_ALREADY = "1";
    public static final String JOIN_NO = "0";

    public static final String JOIN_CHECK = "2";
    public static final String JOIN_CAN_APPLY = "1";
    public static final String JOIN_CAN_NOT_APPLY = "0";

    /**
     * 可见性 1 有 2 无
     */
    public static final int SEE_TYPE_ALREADY = 1;
    public static final int SEE_TYPE_NOT = 2;

    public static final String PERMISSION_ROLE_TYPE_ALL = "ALL";
    /**
     * BANNER_VIEW_STATUS_USING and BANNER_ORIGIN_ACHIEVE are both "2", so banner status and origin
     * must be read from their own fields.
     */
    public static final String BANNER_VIEW_STATUS_PERSONAL = "1";
    public static final String BANNER_VIEW_STATUS_USING = "2";
    public static final String BANNER_ORIGIN_ACHIEVE = "2";
    public static final String ACT_AUDIT_AGREE = "1";
    public static final String ACT_AUDIT_DENY = "0";

    /**
     * Activity type codes skip "2"; only 1, 3, 4, 5 and 6 are defined.
     */
    public static final String ACT_TYPE_MY = "1";
    public static final String ACT_TYPE_OFFICIAL = "3";
    public static final String ACT_TYPE_START = "4";
    public static final String ACT_TYPE_JOIN = "5";
    public static final String ACT_TYPE_PUBLIC = "6";

    public static final String CIRCLE_ACT_TYPE_REGISTERED = "1";
    public static final String CIRCLE_ACT_TYPE_TOAPPROVE = "2";


    //type
    public static final String PARAM_ACT_TYPE_PUBLISH = "publish";
    public static final String PARAM_ACT_TYPE_BROWSE = "browse";
    public static final String PARAM_ACT_TYPE_COMMENT = "comment";
    public static final String PARAM_ACT_TYPE_PRAISE = "praise";
    public static final String PARAM_ACT_TYPE_WORK_APPLY = "apply";
    public static final String PARAM_ACT_TYPE_WORK_CIRCLE = "workCircle";

    /**
     * Each sort option pairs label text with an id, from "1" to "3" in the order listed.
     */
    public static final String SORT_TIME_TEXT = "按时间";
    public static final String SORT_TIME_ID = "1";
    public static final String SORT_EYE_TEXT = "按点播";
    public static final String SORT_EYE_ID = "2";
    public static final String SORT_LIKE_TEXT = "按点赞";
    public static final String SORT_LIKE_ID = "3";

    /**
     * Vote layouts are ints 0 to 3, starting at 0 for plain text.
     */
    public static final int VOTE_TYPE_TEXT = 0;
    public static final int VOTE_TYPE_TWO_IMAGE = 1;
    public static final int VOTE_TYPE_SMALL_IMAGE = 2;
    public static final int VOTE_TYPE_BIG_IMAGE = 3;

    public static final String CIRCLE_PERSON = "动态";
    public static final String CIRCLE_SCHOOL = "学校动态";
    // 个人空间子分圈
    public static final String CIRCLE_TYPE_SINGLE_SPACE = "1001";
    // 可能感兴趣的人
    public static final String CIRCLE_TYPE_MAY_INTERESTED = "1002";
    public static final String CIRCLE_TYPE_SINGLE_MOVE_IMAGE = "-3301";
    // 删除个人空间后的要跳转到个人空间列表的code
    public static final String CIRCLE_TYPE_DELETE = "1003";

    // 全部 图文
    public static final String CIRCLE_TYPE_ALL = "0";
    public static final String CIRCLE_TYPE_IMAGE = "1";
    // 视频
    public static final String CIRCLE_TYPE_VIDEO = "2";
    /**
     * Content filters share values with the kinds below: CIRCLE_TYPE_IMAGE and CIRCLE_TYPE_PRAISE
     * are both "1", and CIRCLE_TYPE_VIDEO and CIRCLE_TYPE_COMMENT are both "2", so the meaning
     * depends on which field the value is read from.
     */
    public static final String CIRCLE_TYPE_PRAISE = "1";
    // 评语
    public static final String CIRCLE_TYPE_COMMENT = "2";
    // 投票
    public static final String CIRCLE_TYPE_VOTE = "3";
    // 英语口语
    public static final String CIRCLE_TYPE_ENGLISH = "4";
    // 分享
    public static final String CIRCLE_TYPE_SHARE = "5";
    // 活动
    public static final String CIRCLE_TYPE_ACTIVITY = "6";
    // 文件
    public static final String CIRCLE_TYPE_FILES = "7";

    /**
     * Circle ranges are ints that line up with some space codes: CLASS 1, SCHOOL 2, TEACHER 3,
     * ACTIVITY 4, CIRCLE_MY_SPACE 8 like SPACE_PERSON, and CIRCLE_RANGE_WORK 13 like SPACE_WORK.
     * CIRCLE_RANGE_SPACE 5 equals SPACE_SCHOOL_SPACE, and CIRCLE_RANGE_MY uses 0, which no space
     * code uses.
     */
    public static final int CIRCLE_RANGE_MY = 0;
    public static final int CIRCLE_RANGE_CLASS = 1;
    public static final int CIRCLE_RANGE_SCHOOL = 2;
    public static final int CIRCLE_RANGE_TEACHER = 3;
    public static final int CIRCLE_RANGE_ACTIVITY = 4;
    public static final int CIRCLE_RANGE_SPACE = 5;
    public static final int CIRCLE_MY_SPACE = 8;
    public static final int CIRCLE_RANGE_WORK = 13;

    // 文件标记类型
    /**
     * 文件
     */
    public static final String TYPE_MARK_ALL = "0";
    /**
     * 普通文件
     */
    public static final String TYPE_MARK_COMMON = "1";
    /**
     * 精品文件
     */
    public static final String TYPE_MARK_ESSENCE = "2";
    // 文件点赞类型
    public static final String CIRCLE_PRAISE_POST = "1";
    public static final String CIRCLE_PRAISE_COMMENT = "2";
    public static final String CIRCLE_PRAISE_FILE = "3";
    /**
     * Role values are upper-case strings compared as text; the educator role holds
     * "EDUCATION_STAFF", which differs from its field name TYPE_MEMBER.
     */
    public static final String TYPE_TEACHER = "TEACHER";
    public static final String TYPE_STUDENT = "STUDENT";
    public static final String TYPE_PARENT = "PARENT";
    // 教育工作者
    public static final String TYPE_MEMBER = "EDUCATION_STAFF";
    // 学校管理员 域的team空间管理员
    public final String TYPE_SCHOOL_MANAGER = "SCHOOL_MANAGER";

    /**
     * Carries the same numbers as CIRCLE_PRAISE_POST and CIRCLE_PRAISE_COMMENT, but as ints, so
     * the two sets cannot be compared directly.
     */
    public static final int TYPE_CIRCLE_POST = 1;
    public static final int TYPE_CIRCLE_COMMENT = 2;


    /**
     * LIST_TYPE_MAY_INTEREST is 1002, the int form of CIRCLE_TYPE_MAY_INTERESTED "1002", while the
     * other list types are 1 and 2.
     */
    public static final int LIST_TYPE_NORMAL = 1;
    public static final int LIST_TYPE_INTEREST = 2;
    public static final int LIST_TYPE_MAY_INTEREST = 1002;

    /**
     * Source codes run from 1 to 4, with 1 as the default.
     */
    public static final int PERSONAL_SPACE_SOURCE_DEFAULT = 1;
    public static final int PERSONAL_SPACE_SOURCE_ATTENTION = 2;
    public static final int PERSONAL_SPACE_SOURCE_SCHOOL = 3;
    public static final int PERSONAL_SPACE_SOURCE_ORG = 4;

    /**
     * Action and parameter keys hold their own field name as the string value.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";

    /**
     * 班牌中指定班级
     */
    public static final String CLASS_ID = "CLASS_ID";

    public static final String ACTION_JOIN = "ACTION_JOIN";

    public static final String PARAM_CIRCLE_SELECT = "PARAM_CIRCLE_SELECT";

    public static final String PARAM_CURRENT_CIRCLE = "PARAM_CURRENT_CIRCLE";
    public static final String PARAM_GUIDANCE_DTO = "PARAM_GUIDANCE_DTO";

    //编辑状态
    public static final int ILLEGAL_STATUS_NOT = 0;//不可编辑
    public static final int ILLEGAL_STATUS_NORMAL = 1;//正常编辑
    public static final int ILLEGAL_STATUS_CAN = 2;//可重新编辑
    public static final int ILLEGAL_STATUS_ING = 3;//编辑中
    public static final int ILLEGAL_STATUS_FAILURE = 4;//编辑失败

    //空间封禁类型
    public static final int BAN_TYPE_POST = 1;//动态
    public static final int BAN_TYPE_EVALUATION = 2;//评价

    //精准辅导类型
    public static final String GUIDANCE_TYPE_WRONG_HOMEWORK_STR = "作业辅导";
    /**
     * The guidance label and its code "1" go together; only this one guidance type is defined.
     */
    public static final String GUIDANCE_TYPE_WRONG_HOMEWORK_CODE = "1";
}
