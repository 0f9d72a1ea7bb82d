/*
 * Holds the app's navigation table. Page paths are built by joining a module prefix such as
 * "homeWork/" to a page name, and tab values are appended to the main index page. Numeric-looking
 * type codes are mapped to those paths, and a list of module names is kept alongside. Every path
 * and code string is a compile-time constant, which is what lets the codes serve as switch labels
 * in getPath. getPath reads LoginManager's current login for two codes whose target depends on
 * whether the user is a teacher. The only mutable data is the contents of the public module-name
 * array.
 */
package net.fenrezo.android.common.router;

import net.fenrezo.android.common.login.LoginManager;

/**
 * All members are static, so the class is used through its name and holds no per-instance data.
 */
public class XLRouteConfig {
    /**
     * Scheme of a full route URI. No path constant in this class contains it, so a URI in the form
     * shown on ROUTE_MAIN_PAGE_TAB needs this scheme and "://" placed in front of the path.
     */
    public static final String SCHEMA = "xueleapp";

    /**
     * Query key for the index page. ROUTE_MAIN_PAGE_TAB spells "tab" as its own literal instead of
     * using this constant, so changing one does not change the other.
     */
    public static final String PARAM_TAB = "tab";
    /**
     * Tab values for the index page, e.g. ROUTE_JUMP_MY_INFO is "main/indexPage?tab=" + "myInfo",
     * giving "main/indexPage?tab=myInfo".
     */
    public static final String MAIN_PAGE_PARAM_MY_INFO = "myInfo";  //我的
    public static final String MAIN_PAGE_PARAM_MY_SPACE_NEW_POST = "mySpaceNewPost";   //我的空间-最新帖子
    public static final String MAIN_PAGE_PARAM_SPACE_REN_REN = "spaceRenRen";  //空间-人人
    /**
     * This tab value selects a tab on the index page through ROUTE_JUMP_CIRCLE
     * ("main/indexPage?tab=circle"), and it is a separate string from the "circle/" module prefix.
     */
    public static final String MAIN_PAGE_PARAM_CIRCLE = "circle";  //圈子
    /**
     * Lowercase "homework", whereas MODULE_HOMEWORK is "homeWork/". The two strings are never
     * joined.
     */
    public static final String MAIN_PAGE_PARAM_HOMEWORK = "homework";  //作业一起看
    public static final String MAIN_PAGE_PARAM_STUDENT_EVAL = "studentEval";  //评价学生
    public static final String MAIN_PAGE_PARAM_FLASH_CARD = "flashCard";  //欢乐闪卡
    public static final String MAIN_PAGE_PARAM_HOME_TRACE = "homeTrace";  //亲人知
    public static final String MAIN_PAGE_PARAM_TEACH_DESIGN = "teachDesign";  //备课
    public static final String MAIN_PAGE_PARAM_POINT_CENTER = "pointCenter";    //积分中心
    public static final String MAIN_PAGE_PARAM_TEACH = "teach";  //上课
    public static final String MAIN_PAGE_PARAM_EXAM = "exam";  //测评
    public static final String MAIN_PAGE_PARAM_LEARN_EVALUATE = "learnEvaluate";  //学业评价
    public static final String MAIN_PAGE_PARAM_STUDY_GROWTH = "studyGrowth";  //成长轨迹
    public static final String MAIN_PAGE_PARAM_TEACH_PROCESS = "teachProcess";  //教学过程
    public static final String MAIN_PAGE_PARAM_LEARN_SITUATION = "learnSituation";  //学情分析
    public static final String MAIN_PAGE_PARAM_HOME_CONTROL = "homeControl";    //云监控
    public static final String MAIN_PAGE_PARAM_MY_SPACE_GUIDANCE = "mySpaceGuidance";  //我的辅导

    //欢乐闪卡
    public static final String FRAGMENT_FLASH_CARD = "FRAGMENT_FLASH_CARD";
    /**
     * Carries its own "happyCard/" prefix as one literal. getPath returns it for TYPE_FLASH_CARD
     * ("150"). The FRAGMENT_FLASH_CARD value above has no slash and is not a module/page path.
     */
    public static final String ROUTE_FLASH_CARD_TASK = "happyCard/task";

    //main模块
    private static final String MODULE_MAIN = "main/";
    /**
     * Each prefixed route is a concatenation of constant strings, so it is itself a constant
     * folded at compile time, e.g. "main/" + "indexPage" becomes "main/indexPage". Java inlines
     * such values into the classes that read them, so a changed value only reaches those classes
     * once they are recompiled.
     */
    public static final String ROUTE_MAIN_INDEX_PAGE = MODULE_MAIN + "indexPage";
    /**
     * getPath returns this for TYPE_LOGIN ("12"), the splash page below for TYPE_SPLASH ("11"),
     * and the index page above for TYPE_MAIN ("10").
     */
    public static final String ROUTE_MAIN_LOGIN_PAGE = MODULE_MAIN + "loginPage";
    public static final String ROUTE_MAIN_SPLASH_PAGE = MODULE_MAIN + "splashPage";
    public static final String ROUTE_MAIN_DELIVER_PAGE = MODULE_MAIN + "deliverPage";
    /**
     * Target of TYPE_USER_INIT_SUBJECT ("505") in getPath.
     */
    public static final String ROUTE_MAIN_USER_INIT_SUBJECT = MODULE_MAIN + "userInitSubject";
    /**
     * Target of TYPE_INVITE_PARENT ("302") only. The other invite codes go to ROUTE_FAMILY_INVITE.
     */
    public static final String ROUTE_MAIN_FAMILY_INVITE = MODULE_MAIN + "familyInvite";
    /**
     * Target of TYPE_SELECT_COURSE ("501") in getPath.
     */
    public static final String ROUTE_MAIN_SELECT_COURSE = MODULE_MAIN + "selectCourse";
    public static final String ROUTE_MAIN_HAND_WRITE_PLAN = MODULE_MAIN + "handWritePlan";
    /**
     * Activity的路由中使用(xueleapp://main/indexPage?tab=myInfo 这样的格式)
     */
    public static final String ROUTE_MAIN_PAGE_TAB = ROUTE_MAIN_INDEX_PAGE + "?tab=";
    //首页-单个
    public static final String ROUTE_JUMP_MY_INFO = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_INFO;
    //首页- 空间人人 主页
    public static final String ROUTE_JUMP_SPACE_REN_REN = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_SPACE_REN_REN;
    //首页- 空间 圈子
    public static final String ROUTE_JUMP_CIRCLE = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_CIRCLE;
    //首页- 空间 作业一起看
    public static final String ROUTE_JUMP_HOMEWORK = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_HOMEWORK;
    //首页 - 空间 - 评价学生
    public static final String ROUTE_JUMP_INDEX_STUDENT_EVAL = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_STUDENT_EVAL;
    //    教学过程
    public static final String ROUTE_JUMP_TEACH_PROCESS = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_TEACH_PROCESS;
    //    欢乐闪卡
    public static final String ROUTE_JUMP_FLASH_CARD = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_FLASH_CARD;
    //    亲人知
    public static final String ROUTE_JUMP_HOME_TRACE = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_HOME_TRACE;
    //    积分中心
    public static final String ROUTE_JUMP_POINTER_CENTER = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_POINT_CENTER;
    //    空间 最新帖子
    public static final String ROUTE_JUMP_MY_SPACE_NEW_POST = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_SPACE_NEW_POST;

    //mySpace模块
    public static final String MODULE_SPACE = "space/";
    /**
     * MODULE_SPACE is public, unlike most prefixes here, so other classes can join their own page
     * names to "space/".
     */
    public static final String ROUTE_SPACE_MY_CIRCLE = MODULE_SPACE + "myCircle";//我的圈子
    public static final String ROUTE_SPACE_PUBLISH_DYNAMIC = MODULE_SPACE + "publishCircle";//发布圈子动态
    public static final String ROUTE_SPACE_POST_VOTE = MODULE_SPACE + "postVote";//发起投票
    public static final String ROUTE_SPACE_SHARE_TO_CIRCLE = MODULE_SPACE + "toShareCircle";//分享到圈子
    /**
     * Sits among the space routes but resolves to "circle/index". MODULE_CIRCLE is declared
     * further down, and reading it by simple name before its declaration would be an illegal
     * forward reference. The qualified name compiles, and because the field is a constant its
     * value is inlined rather than read as null.
     */
    public static final String ROUTE_SPACE_ACTIVITY = XLRouteConfig.MODULE_CIRCLE + "index";
    /**
     * Target of TYPE_SPACE_MAIN ("252"). It is a different path from ROUTE_IM_USER_DETAIL, which
     * ends in the same "userDetail" segment under "im/".
     */
    public static final String ROUTE_SPACE_USER_DETAIL = MODULE_SPACE + "userDetail";
    /**
     * Target of TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT ("405").
     */
    public static final String ROUTE_SPACE_JOIN_CLASS = MODULE_SPACE + "joinClass";
    public static final String ROUTE_SPACE_SHARE_IMAGE = MODULE_SPACE + "shareImage";//分享图片
    public static final String ROUTE_SPACE_SHARE_ENGLISH = MODULE_SPACE + "shareEnglish";//巩固知识
    /**
     * Target of TYPE_SPACE_MANAGE ("253").
     */
    public static final String ROUTE_SPACE_MANAGE_MAIN = MODULE_SPACE + "manageMain";
    /**
     * Target of TYPE_APPLY_MANAGE ("255").
     */
    public static final String ROUTE_SPACE_APPLY_MANAGE = MODULE_SPACE + "applyManage";
    public static final String ROUTE_SPACE_POST_ACTIVITY = MODULE_SPACE + "postActivity";
    public static final String ROUTE_SPACE_GUIDANCE_CREATE = MODULE_SPACE + "guidanceCreate";
    public static final String ROUTE_SPACE_GUIDANCE_CREATE_HOMEWORK = MODULE_SPACE + "guidanceCreateFormHomework";
    /**
     * Target of TYPE_GUIDANCE_DETAIL ("256").
     */
    public static final String ROUTE_SPACE_GUIDANCE_DETAIL = MODULE_SPACE + "guidanceDetail";

    //circle模块
    public static final String MODULE_CIRCLE = "circle/";
    /**
     * These three circle routes are returned by getPath for TYPE_CIRCLE_DETAIL ("202"),
     * TYPE_ACTIVITY_CHECK ("402") and TYPE_ACTIVITY_DETAIL ("403").
     */
    public static final String ROUTE_CIRCLE_DETAIL = MODULE_CIRCLE + "circleDetail";
    public static final String ROUTE_ACTIVITY_CHECK = MODULE_CIRCLE + "activityCheck";
    public static final String ROUTE_ACTIVITY_DETAIL = MODULE_CIRCLE + "activityDetail";

    //cloudTeach模块
    private static final String MODULE_CLOUD_TEACH = "cloudTeach/";
    public static final String ROUTE_CLOUD_TEACH_FEED_BACK_OLD = MODULE_CLOUD_TEACH + "feedBackInClass";
    public static final String ROUTE_CLOUD_TEACH_FEED_BACK_IN_CLASS = MODULE_CLOUD_TEACH + "aiClassHelper";
    public static final String ROUTE_CLOUD_TEACH_UPLOAD = MODULE_CLOUD_TEACH + "teachUpload";

    //english模块
    private static final String MODULE_ENGLISH = "english/";
    public static final String ROUTE_ENGLISH_SPEAK = MODULE_ENGLISH + "speak";

    //cloudLearn模块
    private static final String MODULE_CLOUD_LEARN = "cloudLearn/";
    public static final String ROUTE_GOLD_RANK_HOME = MODULE_CLOUD_LEARN + "goldRankHome";
    public static final String ROUTE_MAGIC_WORK_HOME = MODULE_CLOUD_LEARN + "magicWorkHome";
    public static final String ROUTE_SYNC_TRAIN_HOME = MODULE_CLOUD_LEARN + "syncTrainHome";
    /**
     * Shares the last segment with ROUTE_PARENT_MAGIC_RESULT. Only the prefixes tell
     * "cloudLearn/magicResult" apart from "parent/magicResult".
     */
    public static final String ROUTE_MAGIC_RESULT = MODULE_CLOUD_LEARN + "magicResult";

    //manage模块
    private static final String MODULE_MANAGE = "manage/";
    /**
     * Listed in the manage section but built from the literal "common/" rather than MODULE_MANAGE,
     * so it resolves to "common/documentPreview".
     */
    public static final String ROUTE_DOCUMENT_PREVIEW = "common/documentPreview";
    public static final String ROUTE_MANAGER_RESOURCE_CENTER = MODULE_MANAGE + "resourceCenter";
    public static final String ROUTE_MANAGER_PLATFORM_WEB = MODULE_MANAGE + "platformWeb";
    public static final String ROUTE_MANAGER_TEACH_MANAGE = MODULE_MANAGE + "teachManage";
    public static final String ROUTE_MANAGER_INSTITUTION_MANAGE = MODULE_MANAGE + "institusionManage";
    public static final String ROUTE_MANAGER_STUDENT_MANAGE_LIST = MODULE_MANAGE + "studentManageList";
    public static final String ROUTE_MANAGER_TEACHER_MANAGE_LIST = MODULE_MANAGE + "teacherManageList";
    public static final String ROUTE_MANAGER_SCHOOL_MANAGE_LIST = MODULE_MANAGE + "schoolManageList";
    public static final String ROUTE_MANAGER_FAMILY_MANAGE_LIST = MODULE_MANAGE + "familyManageList";


    //第三方 离线下载 url+savePath  跳转 应用保存路径选择界面
    public static final String ROUTE_DOWNLOAD_WITH_DIR_DIALOG = "ROUTE_DOWNLOAD_WITH_DIR_DIALOG";


    //hand write 模块
    private static final String MODULE_HAND_WRITE = "handWrite/";
    /**
     * The annotation makes the compiler warn wherever ROUTE_HAND_WRITE is used from another class.
     * The value is still "handWrite/handWrite".
     */
    @Deprecated
    public static final String ROUTE_HAND_WRITE = MODULE_HAND_WRITE + "handWrite";

    //homeWork 模块
    private static final String MODULE_HOMEWORK = "homeWork/";
    /**
     * getPath picks between the teacher and student detail pages in this block by login role for
     * codes "101" and "1111".
     */
    public static final String ROUTE_TEACHER_PUBLISH_HOMEWORK = MODULE_HOMEWORK + "teacherHomeWorkPublish";
    public static final String ROUTE_TEACHER_HOMEWORK_DETAIL = MODULE_HOMEWORK + "teacherHomeWorkDetail";
    public static final String ROUTE_TEACHER_SMART_HOME_WORK_DETAIL = MODULE_HOMEWORK + "smartWorkTeacherActivity";
    /**
     * Shared target of TYPE_HOMEWORK_CORRECT ("119") and TYPE_HOMEWORK_COMMIT ("120"). The segment
     * starts with a capital H, and it must stay character-for-character as written for the path to
     * stay the same.
     */
    public static final String ROUTE_HOMEWORK_COMMIT = MODULE_HOMEWORK + "HomeWorkCommit";
    public static final String ROUTE_HOMEWORK_STUDENT_HOMEWORK_LIST = MODULE_HOMEWORK + "studentHomeWorkList";
    public static final String ROUTE_STUDENT_HOMEWORK_DETAIL = MODULE_HOMEWORK + "studentHomeWorkDetail";
    public static final String ROUTE_STUDENT_SMART_HOMEWORK_DETAIL = MODULE_HOMEWORK + "smartWorkStudentActivity";
    public static final String ROUTE_HOMEWORK_EXAM_TEACHER_INDEX = MODULE_HOMEWORK + "tchIndex";
    public static final String ROUTE_HOMEWORK_EXAM_TEACHER_RESULT = MODULE_HOMEWORK + "tchResult";
    public static final String ROUTE_HOMEWORK_EXAM_STUDENT_INDEX = MODULE_HOMEWORK + "studentIndex";
    public static final String ROUTE_HOMEWORK_EXAM_STUDENT_RESULT = MODULE_HOMEWORK + "studentResult";
    public static final String ROUTE_HOMEWORK_EXAM_REVIEW = MODULE_HOMEWORK + "examReview";
    public static final String ROUTE_PARENT_HOMEWORK_LIST = MODULE_HOMEWORK + "homeworkParentList";

    //会话用户选择
    public static final String ROUTE_SELECT_SINGLE_STUDENT_USER = XLRouteConfig.MODULE_IM + "selectSingleStudentUser";
    /**
     * These user-selection routes sit among the homework constants but carry the "im/" prefix,
     * e.g. "im/groupHomeworkUser". Like ROUTE_SPACE_ACTIVITY, they reach MODULE_IM through the
     * class name because that field is declared after them.
     */
    public static final String ROUTE_HOMEWORK_GROUP_USER = XLRouteConfig.MODULE_IM + "groupHomeworkUser";
    public static final String ROUTE_HOMEWORK_SELECT_USER = XLRouteConfig.MODULE_IM + "selectHomeworkUser";

    /**
     * Target of TYPE_HOMEWORK_CORRECTED ("1011"). String cases match whole text, so "1011" lands
     * here even though it begins with "101".
     */
    public static final String ROUTE_STUDENT_CORRECTED_DETAIL = MODULE_HOMEWORK + "studentAnswerDetailActivity";
    public static final String ROUTE_HOME_WORK_SYNC_WEB = MODULE_HOMEWORK + "syncWeb";
    public static final String ROUTE_PARANT_QUALITY_EVAL = MODULE_HOMEWORK + "parentQualityEval";
    public static final String ROUTE_QUALITY_EVAL_EACHOTHER = MODULE_HOMEWORK + "qualityEvalEachOther";
    public static final String ROUTE_QUALITY_EVAL_MYSELF = MODULE_HOMEWORK + "qualityEvalMySelf";
    public static final String ROUTE_QUALITY_EMPTY_NOTIFY = MODULE_HOMEWORK + "qualityEmptyNotify";
    public static final String ROUTE_QUALITY_SUMMARY_ENTER = MODULE_HOMEWORK + "qualitySummaryEnter";
    public static final String ROUTE_ENGLISH_EVALUATION = MODULE_HOMEWORK + "englishEvaluation";

    //im模块
    private static final String MODULE_IM = "im/";
    /**
     * Message routes, all under the private "im/" prefix. Outside this class they are reachable
     * only through these ROUTE_ constants.
     */
    public static final String ROUTE_MSG_LIST = MODULE_IM + "messageList";
    public static final String ROUTE_MSG_CONTACT = MODULE_IM + "contactList";
    public static final String ROUTE_MSG_CONTACT_GROUP = MODULE_IM + "contactGroupList";
    public static final String ROUTE_MSG_SEND_NOTIFY = MODULE_IM + "sendNotify";
    public static final String ROUTE_IM_NOTIFICATION_MANAGE = MODULE_IM + "notificationManage";
    public static final String ROUTE_IM_USER_DETAIL = MODULE_IM + "userDetail";

    //schoolmanage模块-官网管理
    private static final String MODULE_SCHOOLMANAGER = "schoolmanage/";
    /**
     * School management routes. The prefix is "schoolmanage/" in lowercase, while the manage
     * module above uses "manage/".
     */
    public static final String ROUTE_SCHOOLMANAGER_OFFICIAL_WEB_MANAGE = MODULE_SCHOOLMANAGER + "officialWebManage";
    public static final String ROUTE_SCHOOLMANAGER_BIG_DATA_INFO = MODULE_SCHOOLMANAGER + "bigDataInfo";
    public static final String ROUTE_SCHOOLMANAGER_CLASS_MANAGE_LIST = MODULE_SCHOOLMANAGER + "classManageList";
    public static final String ROUTE_SCHOOLMANAGER_STUDENT_MANAGE = MODULE_SCHOOLMANAGER + "studentManage";
    public static final String ROUTE_SCHOOLMANAGER_TEACHER_MANAGE = MODULE_SCHOOLMANAGER + "teacherManage";
    public static final String ROUTE_SCHOOLMANAGER_DISTRICT_MANAGER = MODULE_SCHOOLMANAGER + "districtManager";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_RESEARCH_MEMBER = MODULE_SCHOOLMANAGER + "schoolTeach";
    public static final String ROUTE_SCHOOLMANAGER_COMMENT_LIST = MODULE_SCHOOLMANAGER + "commentList";
    public static final String ROUTE_SCHOOLMANAGER_COMMENT = MODULE_SCHOOLMANAGER + "comment";
    public static final String ROUTE_SCHOOLMANAGER_BOOK_MANAGE = MODULE_SCHOOLMANAGER + "textBookManage";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_RANK_RESULT = MODULE_SCHOOLMANAGER + "teacherEvalRankResult";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_SCORE_RESULT = MODULE_SCHOOLMANAGER + "teacherEvalScoreResult";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_CREATE = MODULE_SCHOOLMANAGER + "teacherEvalCreate";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_EDUCATION = MODULE_SCHOOLMANAGER + "teacherEvalEducation";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_SELF_ING = MODULE_SCHOOLMANAGER + "teacherEvalSelfIng";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_OTHER_ING = MODULE_SCHOOLMANAGER + "teacherEvalOtherIng";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_EVAL_MAIN = MODULE_SCHOOLMANAGER + "teacherEvalMain";


    /**
     * MODULE_USER is reused further down under the second user heading, so systemSetting, the
     * email and mobile binding pages and achieveList also start with "user/".
     */
    private static final String MODULE_USER = "user/";
    public static final String ROUTE_USER_PERSON_SETTING = MODULE_USER + "setting";
    public static final String ROUTE_USER_PERSON_INFO_HEAD_MANAGE = MODULE_USER + "personInfoHeadManager";
    public static final String ROUTE_USER_REAL_NAME = MODULE_USER + "realName";
    public static final String ROUTE_USER_TRANSFER_PAGE = MODULE_USER + "transferPage";
    public static final String ROUTE_USER_INIT_CLASS = MODULE_USER + "userInitClass";
    public static final String ROUTE_USER_INIT_ADD_CLASS = MODULE_USER + "userInitAddClass";
    public static final String ROUTE_USER_PASSWORD_SETTING = MODULE_USER + "passwordSetting";
    public static final String ROUTE_USER_VIP_CENTER = MODULE_USER + "vipCenter";
    public static final String ROUTE_USER_IMPROVE_BASIC_BUY_HISTORY = MODULE_USER + "improveBasicBuyHistory";
    public static final String ROUTE_VIP_ITEM_INTRO = MODULE_USER + "vipItemIntro";
    public static final String ROUTE_VIP_PRODUCT_SELECT = MODULE_USER + "vipProductSelect";
    /**
     * Target of TYPE_OPEN_RED_MONEY ("xl_3301").
     */
    public static final String ROUTE_MONEY_OPEN_RED = MODULE_USER + "openRedMoney";
    public static final String ROUTE_MONEY_MY_WALLET = MODULE_USER + "myWallet";
    public static final String ROUTE_IMPROVE_BASIC_BUY = MODULE_USER + "improveBasicBuy";

    //挑战模块
    private static final String MODULE_CHALLENGE = "challenge/";
    public static final String ROUTE_CHALLENGE_TEACHER_RANK = MODULE_CHALLENGE + "teacherRank";
    public static final String ROUTE_CHALLENGE_STUDENT_RANK = MODULE_CHALLENGE + "studentRank";
    public static final String ROUTE_CHALLENGE_START_CHALLENGE = MODULE_CHALLENGE + "startChallenge";


    //user 模块
    public static final String ROUTE_SYSTEM_SETTING = MODULE_USER + "systemSetting";
    public static final String ROUTE_SECURITY_BIND_EMAIL = MODULE_USER + "bindEmail";
    public static final String ROUTE_SECURITY_CHANGE_EMAIL = MODULE_USER + "changeEmail";
    public static final String ROUTE_SECURITY_BIND_MOBILE = MODULE_USER + "bindMobile";
    /**
     * Target of TYPE_ACHIEVE_LIST ("400"), giving "user/achieveList".
     */
    public static final String ROUTE_ACHIEVE_LIST = MODULE_USER + "achieveList";

    //myInfo模块
    private static final String MODULE_MY_INFO = "myInfo/";
    /**
     * Resolves to the module path "myInfo/family", unrelated to the tab value
     * MAIN_PAGE_PARAM_MY_INFO used in "main/indexPage?tab=myInfo".
     */
    public static final String ROUTE_MY_INFO_FAMILY = MODULE_MY_INFO + "family";

    //家校通模块
    private static final String MODULE_FAMILY = "family/";
    /**
     * Shared target of TYPE_CUSER_INVITE ("251") and TYPE_FAMILY_INVITE ("301").
     */
    public static final String ROUTE_FAMILY_INVITE = MODULE_FAMILY + "invite";

    //parent模块
    private static final String MODULE_PARENT = "parent/";
    public static final String ROUTE_PARENT_FORGET_PASSWORD = MODULE_PARENT + "forgetPassword";
    public static final String ROUTE_PARENT_CHALLENGE_RESULT = MODULE_PARENT + "challengeResult";
    public static final String ROUTE_PARENT_MAGIC_RESULT = MODULE_PARENT + "magicResult";

    //grow up模块
    private static final String MODULE_GROW_UP = "growUp/";
    public static final String ROUTE_GROW_UP_LIST = MODULE_GROW_UP + "growUpList";
    public static final String ROUTE_GROW_UP_PUBLISH_WEIGHT = MODULE_GROW_UP + "publishWeight";
    public static final String ROUTE_GROW_UP_PUBLISH_HEIGHT = MODULE_GROW_UP + "publishHeight";
    public static final String ROUTE_GROW_UP_DYNAMIC_PUBLISH = MODULE_GROW_UP + "dynamicPublish";
    public static final String ROUTE_GROW_UP_PUBLISH_VITAL_CAPACITY = MODULE_GROW_UP + "vitalCapacity";

    public static final String ROUTE_GROW_UP_PUBLIC_SLEEP = MODULE_GROW_UP + "sleep";
    public static final String ROUTE_GROW_UP_CLASS_PERFORMANCE = MODULE_GROW_UP + "classPerformance";
    public static final String ROUTE_GROW_UP_HEALTH_PUBLISH = MODULE_GROW_UP + "healthRecord";

    //learnRecord模块
    private static final String MODULE_LEARN_RECORD = "learnRecord/";
    public static final String ROUTE_LEARN_RECORD_BEGIN_COACH = MODULE_LEARN_RECORD + "beginCoach";
    public static final String ROUTE_LEARN_RECORD_CHILD_INFO = MODULE_LEARN_RECORD + "childInfo";
    public static final String ROUTE_LEARN_RECORD_COACH_RESULT = MODULE_LEARN_RECORD + "coachResult";
    public static final String ROUTE_LEARN_RECORD_COACH_RESULT_V2 = MODULE_LEARN_RECORD + "coachResultV2";
    public static final String ROUTE_LEARN_RECORD_SMART_COMPET = MODULE_LEARN_RECORD + "smartCompet";
    public static final String ROUTE_LEARN_RECORD_STUDY_BIG_DATA = MODULE_LEARN_RECORD + "studyBigData";
    public static final String ROUTE_LEARN_RECORD_UN_DO_COACH = MODULE_LEARN_RECORD + "unDoCoach";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_CREATE = MODULE_LEARN_RECORD + "wrongCoachCreate";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_DOWORK = MODULE_LEARN_RECORD + "wrongCoachDoWork";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_RESULT = MODULE_LEARN_RECORD + "wrongCoachResult";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_STUDENT = MODULE_LEARN_RECORD + "wrongCoachStudent";
    public static final String ROUTE_LEARN_RECORD_WRONG_WORKS_DETAIL = MODULE_LEARN_RECORD + "wrongWorksDetail";

    //smartCoach模块
    private static final String MODULE_SMART_COACH = "smartCoach/";
    /**
     * Paths here have two slashes, e.g. "smartCoach/endLessLand/Continent". Splitting on the first
     * "/" leaves "endLessLand/Continent" as the page part, not a single segment.
     */
    public static final String ROUTE_SMART_COACH_ENDLESS = MODULE_SMART_COACH + "endLessLand/Continent";
    public static final String ROUTE_SMART_COACH_ENDLESS_ENTRY = MODULE_SMART_COACH + "endLessLand/entry";
    public static final String ROUTE_SMART_COACH_INDEX_PAGE = MODULE_SMART_COACH + "endLessLand/firstPage";
    public static final String ROUTE_SMART_COACH_PARENT_PRACTICE = MODULE_SMART_COACH + "parentPractice";


    //qiangJi模块
    public static final String MODULE_QIANGJI = "qiangJi/";
    /**
     * Named without the ROUTE_ prefix but built the same way, giving "qiangJi/buyCard".
     * MODULE_QIANGJI is public and is used again for the two qiangJi routes further down.
     */
    public static final String QIANGJI_BUY_CARD = MODULE_QIANGJI + "buyCard";

    //oa模块
    private static final String MODULE_OA = "oa/";
    //oa审批
    public static final String ROUTE_OA_APPROVE_MANAGE = MODULE_OA + "approveManage";
    public static final String ROUTE_OA_APPLY_EDIT = MODULE_OA + "applyEdit";
    /**
     * Target of TYPE_APPLY_DETAIL ("601").
     */
    public static final String ROUTE_OA_APPLY_DETAIL = MODULE_OA + "applyDetail";
    public static final String ROUTE_OA_APPROVE_FLOW_SETTING = MODULE_OA + "approveFlowSetting";
    public static final String ROUTE_OA_APPROVE_LIST = MODULE_OA + "approveList";
    //oa公告
    public static final String ROUTE_OA_NOTICE_DETAIL = MODULE_OA + "oaNoticeDetail";


    //oa 巡课 日志
    public static final String ROUTE_OA_LOG_EDIT = MODULE_OA + "logEdit";
    public static final String ROUTE_OA_LOG_DETAIL = MODULE_OA + "logDetail";
    public static final String ROUTE_OA_LOG_MY_RECEIVED = MODULE_OA + "logListMyReceived";
    public static final String ROUTE_OA_LOG_MY_SUBMISSION = MODULE_OA + "logListMySubmission";

    //oa 收发文
    public static final String ROUTE_OA_RECEIVE_SEND_MANAGE = MODULE_OA + "receiveSendTextManage";
    //课堂直播
    public static final String ROUTE_OA_SCHOOL_LIVE_LIST = MODULE_OA + "schoolLiveList";
    public static final String ROUTE_OA_SCHOOL_LIVE_ENTER = MODULE_OA + "schoolLiveEnter";
    public static final String ROUTE_OA_CLASS_LIVE_RECORD = MODULE_OA + "liveRecord";
    public static final String ROUTE_OA_CLASS_LIVE_EDU = MODULE_OA + "liveEdu";
    public static final String ROUTE_OA_CLASS_LIVE_MY = MODULE_OA + "liveMyClass";
    public static final String ROUTE_OA_CLASS_LIVE_STUDENT = MODULE_OA + "liveStudent";
    public static final String ROUTE_OA_CLASS_LIVE_DETAIL = MODULE_OA + "classLiveDetail";
    //请假
    public static final String ROUTE_OA_STU_CHECK_ON_LEAVE_DETAIL = MODULE_OA + "stuCheckOnLeaveDetail";
    /**
     * The detail page declared just above, not this list page, is what getPath returns for
     * TYPE_STU_CHECK_ON ("613").
     */
    public static final String ROUTE_OA_STU_CHECK_ON_LEAVE_LIST = MODULE_OA + "stuCheckOnLeaveList";
    //考勤
    public static final String ROUTE_OA_CHECK_SETTING = MODULE_OA + "checkSettingV2";
    //学生考勤看护
    public static final String ROUTE_OA_CHECK_ON_MANAGE_STUDENT = MODULE_OA + "checkOnManageStudent";
    //教师考勤管理
    public static final String ROUTE_OA_CHECK_ON_MANAGE_NEW = MODULE_OA + "checkOnManageNew";
    /**
     * Teacher check-on routes share the "oa/checkOnTeacher" stem and differ only in the last word.
     */
    public static final String ROUTE_OA_CHECK_ON_TEACHER_RECORD = MODULE_OA + "checkOnTeacherRecord";
    public static final String ROUTE_OA_CHECK_ON_TEACHER_STATISTIC = MODULE_OA + "checkOnTeacherStatistic";
    public static final String ROUTE_OA_CHECK_ON_TEACHER_ABNORMAL = MODULE_OA + "checkOnTeacherAbnormal";
    public static final String ROUTE_OA_OUT_TICKET_DETAIL = MODULE_OA + "outTicketDetail";
    //看护器提示
    public static final String ROUTE_OA_WALL_MONITOR_WARNING = MODULE_OA + "wallWarning";
    //打卡详情
    public static final String ROUTE_OA_CHECK_ON_FACE_DETAIL = MODULE_OA + "checkOnFaceDetail";

    public static final String ROUTE_OA_DAILY_WORK_MAIN_PAGE = MODULE_OA + "dailyWorkMainPage";
    public static final String ROUTE_OA_GUARD_OUT_TICKET = MODULE_OA + "guardOutTicket";
    public static final String ROUTE_OA_DAILY_ATTENCE = MODULE_OA + "dailyAttence";

    //高效课堂
    public static final String MODULE_HAPPY_LEARN = "happyLearn/";
    /**
     * Public prefix, so other classes can build further "happyLearn/" paths from it.
     */
    public static final String ROUTE_HAPPY_LEARN_DRESS_UP = MODULE_HAPPY_LEARN + "dressUp";
    public static final String ROUTE_HAPPY_LEARN_VIP = MODULE_HAPPY_LEARN + "vipPower";
    public static final String ROUTE_HAPPY_LEARN_PRACTICE_HISTORY = MODULE_HAPPY_LEARN + "practiceHistory";

    //app
    private static final String MODULE_APP_CENTER = "appCenter/";
    public static final String ROUTE_APP_MAGIC_STORE = MODULE_APP_CENTER + "magicStore";

    //qiangJi
    public static final String ROUTE_QIANGJI_ANALYSE_BY_BOOK = MODULE_QIANGJI+"analyseByBook";
    /**
     * Reuses the public MODULE_QIANGJI declared in the qiangJi block above, giving
     * "qiangJi/improveBasic".
     */
    public static final String ROUTE_QIANGJI_IMPROVE_BASIC = MODULE_QIANGJI+"improveBasic";

    //其他
    public static final String ROUTE_BRTC_LIVE_PLAN = "brtc/livePlan";
    /**
     * Written as full literals with no prefix constant, each still in module/page form, e.g.
     * "onLineAsk/List".
     */
    public static final String ROUTE_GUIDANCE_LIST = "guidance/indexList";
    public static final String ROUTE_ONLINE_ASK = "onLineAsk/List";
    public static final String ROUTE_RACE_RANK_RESULT = "race/rankListResult";
    public static final String ROUTE_RESOURCE_PICK_SINGLE_IMG = "resource/pickSingleImage";
    public static final String ROUTE_SHORT_MENU = "short/shortMenu";

    /**
     * Type codes are strings, so getPath matches them by exact text: "101" matches, but " 101" or
     * "0101" does not. A switch rejects duplicate case labels at compile time, so each code used
     * in getPath must differ from the others.
     */
    public static final String TYPE_HOMEWORK_DETAIL = "101";               //查看作业详情页(学生作答, 教师批改, 老师布置页)
    public static final String TYPE_HOMEWORK_CORRECT = "119";                     //批改作业
    public static final String TYPE_HOMEWORK_COMMIT = "120";                      //批改作业(要查看但没有批改权限，所以跳到批改页查看)
    public static final String TYPE_HOMEWORK_CORRECTED = "1011";                   //查看已经批改作业详情
    /**
     * Unlike "101", this code gets the student detail page whatever the user's role.
     */
    public static final String TYPE_HOMEWORK_DO_HOMEWORK = "1201";                      //做作业
    /**
     * Resolved by role in getPath: homeWork/smartWorkTeacherActivity when isTeacher() is true,
     * homeWork/smartWorkStudentActivity otherwise.
     */
    public static final String TYPE_SMART_HOMEWORK_DETAIL= "1111";                      //智能做作业
    //saas
    public static final String TYPE_CHECK_ON = "610";                         //打开考勤设置界面
    /**
     * getPath has no case for 610, 611, 612, 615 or 701, so passing any of them returns the empty
     * path.
     */
    public static final String TYPE_OUT_TICKET_DETAIL = "611";                //销假详情界面
    public static final String TYPE_CHECK_ON_FACE = "612";                    //打开人脸识别界面
    public static final String TYPE_STU_CHECK_ON = "613";                    //打开学生请假管理界面
    /**
     * Mapped in getPath to ROUTE_OA_WALL_MONITOR_WARNING, giving "oa/wallWarning".
     */
    public static final String TYPE_WALL_WARNING = "621";                    //看护器提示
    public static final String TYPE_TEMPERATURE_STATISTIC = "615";                    //体温情况统计
    public static final String TYPE_TEACHER_EVAL = "701";                    //教师评价

    public static final String TYPE_USER_INIT_SUBJECT = "505";
    public static final String TYPE_SELECT_COURSE = "501";

    public static final String TYPE_APPLY_MANAGE = "255";                   //圈子申请管理跳转
    public static final String TYPE_GUIDANCE_DETAIL = "256";                   //分享辅导详情页面跳转

    public static final String TYPE_SPACE_MAIN = "252";                   //空间应用的跳转 路由

    public static final String TYPE_SPACE_MANAGE= "253";                   //空间应用的管理 路由



    /**
     * Entry-page codes: "10" gives "main/indexPage", "11" gives "main/splashPage" and "12" gives
     * "main/loginPage".
     */
    public static final String TYPE_MAIN = "10";
    public static final String TYPE_SPLASH = "11";
    public static final String TYPE_LOGIN = "12";


    /**
     * 251 and 301 both resolve to "family/invite". 302 resolves to "main/familyInvite", a
     * different page.
     */
    public static final String TYPE_CUSER_INVITE = "251";   //邀请加班跳转
    public static final String TYPE_FAMILY_INVITE = "301";   //邀请家长加入班级
    public static final String TYPE_INVITE_PARENT = "302";   //邀请家长加入班级


    public static final String TYPE_CIRCLE_DETAIL = "202";  //圈子跳转
    public static final String TYPE_ACTIVITY_CHECK = "402";  //圈子活动审核跳转
    public static final String TYPE_ACTIVITY_DETAIL = "403";  //圈子活动详情跳转
    /**
     * getPath sends this code to "space/joinClass".
     */
    public static final String TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT = "405";  //注册成功但未开通账号跳转


    public static final String TYPE_FLASH_CARD = "150";  //欢乐闪卡

    public static final String TYPE_ACHIEVE_LIST = "400";  // 我的勋章
    /**
     * The only code here that is not all digits. It is matched by exact text like the others.
     */
    public static final String TYPE_OPEN_RED_MONEY = "xl_3301";  // 拆红包

    public static final String TYPE_APPLY_DETAIL = "601";  //审批详情
    /**
     * A route path, not a type code, despite its place among them. It uses "userInfo/", which
     * differs from MODULE_USER ("user/").
     */
    public static final String ROUTE_JUMP_TEACHER_SETTING = "userInfo/teacherSetting";


    /**
     * Turns a type code into a route path with no scheme or query. path starts empty and each
     * matching case overwrites it and breaks, so an unknown code returns "" rather than null. A
     * null type throws NullPointerException, because a switch on a String calls its hashCode
     * first. Codes "101" and "1111" read LoginManager on every call, so the same code can give
     * different paths when a different user is signed in.
     */
    public static String getPath(String type) {
        String path = "";
        switch (type) {
            case TYPE_MAIN:
                path = XLRouteConfig.ROUTE_MAIN_INDEX_PAGE;
                break;
            case TYPE_SPLASH:
                path = XLRouteConfig.ROUTE_MAIN_SPLASH_PAGE;
                break;
            case TYPE_LOGIN:
                path = XLRouteConfig.ROUTE_MAIN_LOGIN_PAGE;
                break;

            // Stacked labels with no statement between them share one body, so "119" and "120"
            // both yield "homeWork/HomeWorkCommit".
            case TYPE_HOMEWORK_COMMIT:
            case TYPE_HOMEWORK_CORRECT:
                path = XLRouteConfig.ROUTE_HOMEWORK_COMMIT;
                break;

            case TYPE_SMART_HOMEWORK_DETAIL:
                // Evaluated at call time. If isTeacher() is true, "1111" gives
                // "homeWork/smartWorkTeacherActivity"; otherwise it gives
                // "homeWork/smartWorkStudentActivity".
                if (LoginManager.getInstance().isTeacher()) {
                    path = XLRouteConfig.ROUTE_TEACHER_SMART_HOME_WORK_DETAIL;
                } else {
                    path = XLRouteConfig.ROUTE_STUDENT_SMART_HOMEWORK_DETAIL;
                }
                break;

            // Case order has no effect for string labels. "1011" reaches this branch only by full
            // equality, never the "101" one.
            case TYPE_HOMEWORK_CORRECTED:
                path = XLRouteConfig.ROUTE_STUDENT_CORRECTED_DETAIL;
                break;
            case TYPE_HOMEWORK_DETAIL:
                // Same role split as for "1111": teacherHomeWorkDetail when isTeacher() is true,
                // studentHomeWorkDetail otherwise.
                if (LoginManager.getInstance().isTeacher()) {
                    path = XLRouteConfig.ROUTE_TEACHER_HOMEWORK_DETAIL;
                } else {
                    path = XLRouteConfig.ROUTE_STUDENT_HOMEWORK_DETAIL;
                }
                break;
            // No role check: "1201" yields "homeWork/studentHomeWorkDetail" for every user.
            case TYPE_HOMEWORK_DO_HOMEWORK:
                path = XLRouteConfig.ROUTE_STUDENT_HOMEWORK_DETAIL;
                break;


            case TYPE_USER_INIT_SUBJECT:
                path = XLRouteConfig.ROUTE_MAIN_USER_INIT_SUBJECT;
                break;

            case TYPE_SELECT_COURSE:
                path = XLRouteConfig.ROUTE_MAIN_SELECT_COURSE;
                break;

            case TYPE_APPLY_MANAGE:
                path = XLRouteConfig.ROUTE_SPACE_APPLY_MANAGE;
                break;

            case TYPE_GUIDANCE_DETAIL:
                path =XLRouteConfig.ROUTE_SPACE_GUIDANCE_DETAIL;
                break;
            case TYPE_SPACE_MAIN:
                path =XLRouteConfig.ROUTE_SPACE_USER_DETAIL;
                break;
            case TYPE_SPACE_MANAGE:
                path =XLRouteConfig.ROUTE_SPACE_MANAGE_MAIN;
                break;
            case TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT:
                path =XLRouteConfig.ROUTE_SPACE_JOIN_CLASS;
                break;
            case TYPE_WALL_WARNING:
                path = XLRouteConfig.ROUTE_OA_WALL_MONITOR_WARNING;
                break;
            // Stacked labels again: "251" and "301" share the "family/invite" body.
            case TYPE_CUSER_INVITE:
            case TYPE_FAMILY_INVITE:
                path = XLRouteConfig.ROUTE_FAMILY_INVITE;
                break;
            case TYPE_INVITE_PARENT:
                path = XLRouteConfig.ROUTE_MAIN_FAMILY_INVITE;
                break;

            // "613" leads to "oa/stuCheckOnLeaveDetail", the detail page rather than the leave
            // list.
            case TYPE_STU_CHECK_ON :
                path =XLRouteConfig.ROUTE_OA_STU_CHECK_ON_LEAVE_DETAIL;
                break;
            case TYPE_FLASH_CARD :
                path =XLRouteConfig.ROUTE_FLASH_CARD_TASK;
                break;

            case TYPE_ACTIVITY_CHECK:
                path =XLRouteConfig.ROUTE_ACTIVITY_CHECK;
                break;
            case TYPE_ACTIVITY_DETAIL:
                path =XLRouteConfig.ROUTE_ACTIVITY_DETAIL;
                break;

            case TYPE_ACHIEVE_LIST:
                path =XLRouteConfig.ROUTE_ACHIEVE_LIST;
                break;
            // Matched by its full text "xl_3301", giving "user/openRedMoney".
            case TYPE_OPEN_RED_MONEY:
                path =XLRouteConfig.ROUTE_MONEY_OPEN_RED;
                break;

            case TYPE_CIRCLE_DETAIL:
                path =XLRouteConfig.ROUTE_CIRCLE_DETAIL;
                break;

            case TYPE_APPLY_DETAIL:
                path =XLRouteConfig.ROUTE_OA_APPLY_DETAIL;
                break;

        }
        // Returns "" when no case matched, so a null test alone does not reveal an unknown code.
        return path;
    }


    /**
     * Module names, not route paths. Most entries have the "app." form, and the last two do not.
     * Unlike the string constants, the array is created at class initialization, and final fixes
     * only the reference, so any code holding it can overwrite elements for every reader. It has
     * 13 entries; the trailing comma is legal in Java array initializers and adds no element.
     */
    public static final String[] LOCAL_FUNCTION_MODULE_LIST = {
            "app.challenge",
            "app.englishSpeak",
            "app.growUp",
            "app.homework",
            "app.im",
            "app.learnRecord",
            "app.magicwork",
            "app.oa",
            "app.schoolmanage",
            "app.space",
            "app.user",
            "XLLibExtension",
            "WoShiZaiXian",
    };

}
