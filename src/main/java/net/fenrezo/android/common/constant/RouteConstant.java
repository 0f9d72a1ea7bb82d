/*
 * Holds the string keys and names that screens use to pass extras to each other, plus one helper
 * that builds a person-space id. Every field is a public static final String, so each value is a
 * compile-time constant. Callers copy these constants into their own code at compile time, so
 * changing a value means rebuilding every module that reads it. A sender and its receiver only
 * meet if both use the same constant. getSpaceId is the only method, and it reads only
 * SPACE_PRE_PERSON.
 */
package net.fenrezo.android.common.constant;

/**
 * Has no state and nothing to set up; members are used directly through the class name.
 */
public class RouteConstant {

    //成长档案模块
    public static final String MOUDLE_GROW_UP_LIST = "growUpList";

    //首页空间近期成果
    public static final String MAIN_PAGE_SPACE_RECENT = "MainPageSpaceRecent";

    //会员中心
    public static final String USER_APP_CENTER = "UserVipCenter";

    //成长档案 传递页面的type
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Unlike most keys here, this value is a lowercase camel-case word, so a receiver must read it
     * under exactly "typeCode" and not under a PARAM_-style name.
     */
    public static final String PARAM_TRANSFER_PAGE_TYPE_CODE = "typeCode";

    /**
     * From here on, most key values match their constant names word for word, so a key seen in a
     * bundle can be searched for in this class.
     */
    public static final String PARAM_TYPE_SPACE_ID = "PARAM_TYPE_SPACE_ID";  //空间id

    public static final String PARAM_TYPE_SPACE_NAME = "PARAM_TYPE_SPACE_NAME"; //空间名称

    public static final String PARAM_TYPE_EVAL = "PARAM_TYPE_EVAL"; //评课议课

    public static final String PARAM_TYPE_EXAM_U_TYPE = "PARAM_TYPE_EXAM_U_TYPE"; //考试角色类型

    public static final String PARAM_TYPE_EXAM_EID = "PARAM_TYPE_EXAM_EID";   //考试examid

    public static final String PARAM_TYPE_EXAM_STATUS = "PARAM_TYPE_EXAM_STATUS";  //考试status

    public static final String PARAM_TYPE_EXAM_MARK_STATUS = "PARAM_TYPE_EXAM_MARK_STATUS";  //考试批阅阅卷状态

    public static final String PARAM_TYPE_EXAM_SCHOOL_ID = "PARAM_TYPE_EXAM_SCHOOL_ID";  //考试主办学校id

    public static final String PARAM_TYPE_EXAM_ENEID = "PARAM_TYPE_EXAM_ENEID";  //考试主办学校eneId

    public static final String PARAM_TYPE_EXAM_SOURCE_TYPE = "PARAM_TYPE_EXAM_SOURCE_TYPE";  //考试来源类型

    public static final String PARAM_TYPE_EXAM_FULL_SCORE = "PARAM_TYPE_EXAM_FULL_SCORE";  //试卷总分

    public static final String PARAM_TYPE_EXAM_STUDENT_SCORE = "PARAM_TYPE_EXAM_STUDENT_SCORE";  //学生得分

    public static final String PARAM_TYPE_EXAM_STUDENT_ID = "PARAM_TYPE_EXAM_STUDENT_ID";  //学生id

    public static final String PARAM_TYPE_EXAM_TOTAL_TIME = "PARAM_TYPE_EXAM_TOTAL_TIME";  //考试总时长

    public static final String PARAM_TYPE_EXAM_REMAIN_TIME = "PARAM_TYPE_EXAM_REMAIN_TIME";  //考试剩余时间


    /**
     * The exam keys share the PARAM_TYPE_EXAM_ prefix, and each one's value equals its constant
     * name.
     */
    public static final String PARAM_TYPE_EXAM_NAME = "PARAM_TYPE_EXAM_NAME"; //试卷名字

    public static final String PARAM_TYPE_EXAM_TOTAL_COUNT = "PARAM_TYPE_EXAM_TOTAL_COUNT"; //题目总数

    public static final String PARAM_TYPE_EXAM_PAPER_TYPE = "PARAM_TYPE_EXAM_PAPER_TYPE"; //试卷类型

    //学生健康线下数据
    public static final String PARAM_TYPE_HEALTH_HEIGHT = "PARAM_TYPE_HEALTH_HEIGHT"; //身高
    public static final String PARAM_TYPE_HEALTH_HEIGHT_IS_REAL = "PARAM_TYPE_HEALTH_HEIGHT_IS_REAL"; //身高是否输入的具体数值

    public static final String PARAM_TYPE_HEALTH_WEIGHT = "PARAM_TYPE_HEALTH_WEIGHT"; //体重

    public static final String PARAM_TYPE_HEALTH_SLEEP_MORNING = "PARAM_TYPE_HEALTH_SLEEP_MORNING"; //早起

    public static final String PARAM_TYPE_HEALTH_SLEEP_NIGHT = "PARAM_TYPE_HEALTH_SLEEP_NIGHT"; //晚睡

    public static final String PARAM_COMMON_ID = "PARAM_COMMON_ID"; //课堂通 或 空间 公共id

    public static final String PARAM_ASID = "PARAM_ASID";

    public static final String PARAM_ASDID = "PARAM_ASDID";

    //工作圈校区-->
    public static final String PARAM_TYPE_INSTITUTION_DUTY = "INSTITUTION_DUTY";//职务管理

    /**
     * The institution keys in this group drop the PARAM_TYPE_ prefix in their values, so their
     * values differ from their constant names.
     */
    public static final String PARAM_TYPE_INSTITUTION_MEMBER = "INSTITUTION_MEMBER";//成员管理

    public static final String PARAM_TYPE_INSTITUTION_GROUP = "INSTITUTION_GROUP";//教研组管理

    /**
     * The name reads PSW while the value reads PAW; only the value travels between screens, so
     * both sides must refer to this constant rather than retype either spelling.
     */
    public static final String PARAM_TYPE_INSTITUTION_PSW_SETTING = "INSTITUTION_PAW_SETTING";//修改密码
    //<--

    public static final String PARAM_TYPE_POST_FILE = "POST_FILE";

    public static final String PARAM_TYPE_SUBJECT_NAME = "PARAM_TYPE_SUBJECT_NAME"; //试卷科目

    public static final String PARAM_TYPE_CLASS_NAME = "PARAM_TYPE_CLASS_NAME"; //班级和科目

    public static final String PARAM_TYPE_TEACHER_NAME = "PARAM_TYPE_TEACHER_NAME"; //老师姓名

    public static final String FROM_TYPE = "FROM_TYPE";

    /**
     * FROM_TYPE and KEY_FROM_TYPE are separate keys with different values, so a value stored under
     * one is not found when reading the other.
     */
    public static final String KEY_FROM_TYPE = "KEY_FROM_TYPE"; //区分从哪个页面跳转过来的

    public static final String PARAM_TYPE_CCL_ID = "PARAM_TYPE_CCL_ID"; //健康报告传递classCourseLinkId

    /**
     * This value and the next leave out the PARAM_ prefix that their constant names carry.
     */
    public static final String PARAM_IS_JUMP_MAIN_PAGE = "IS_JUMP_MAIN_PAGE"; //健康报告跳转（新消息）

    public static final String PARAM_IS_JUMP_MAIN_POST_NEW = "IS_JUMP_MAIN_POST_NEW"; //健康报告跳转（最新问题）

    public static final String PARAM_HOMEWORK_ID = "PARAM_HOMEWORK_ID"; //作业id

    public static final String PARAM_HOMEWORK_TYPE_NAME = "PARAM_HOMEWORK_TYPE_NAME"; //作业类型和标题

    public static final String PARAM_HOME_WORK_STUDENT_LIST = "PARAM_HOME_WORK_STUDENT_LIST"; //学生列表页和编辑页都会用到的参数 studentId、qType、score

    //生命教育相关
    public static final String PARAM_TYPE_LIVE_CLASS = "PARAM_TYPE_LIVE_CLASS"; //推直播课

    public static final String PARAM_TYPE_LIVE_ACTIVITY = "PARAM_TYPE_LIVE_ACTIVITY"; //推直播活动课

    public static final String PARAM_TYPE_SHOW_LEAVE_APPLY = "PARAM_TYPE_SHOW_LEAVE_APPLY"; //是否展示请假

    public static final String PARAM_TYPE_SHOW_CHECK_SUMMARY = "PARAM_TYPE_SHOW_CHECK_SUMMARY"; //是否展示考勤汇总

    public static final String PARAM_TYPE_SHOW_HEAT_STATISTIC = "PARAM_TYPE_SHOW_HEAT_STATISTIC"; //是否展示体温录入

    public static final String PARAM_TYPE_SHOW_OUT_TICKET = "PARAM_TYPE_SHOW_OUT_TICKET"; //是否展示外出登记

    public static final String PARAM_TYPE_SHOW_FACE_MANAGE = "PARAM_TYPE_SHOW_FACE_MANAGE"; //是否展显示人脸库

    public static final String PARAM_USER_DETAIL_ID = "PARAM_USER_DETAIL_ID"; //"教育邦-个人资料"跳转使用用户id

    public static final String PARAM_USER_DETAIL_EMAIL = "PARAM_USER_DETAIL_EMAIL"; //"教育邦-个人资料"跳转使用邮箱
    public static final String PARAM_USER_DETAIL_EMAIL_ENABLE = "PARAM_USER_DETAIL_EMAIL_ENABLE"; //"教育邦-个人资料"跳转使用邮箱是否可编辑

    public static final String PARAM_USER_DETAIL_ICON = "PARAM_USER_DETAIL_ICON"; //"教育邦-个人资料"头像地址

    public static final String PARAM_USER_DETAIL_NAME = "PARAM_USER_DETAIL_NAME"; // "教育邦-个人资料"名字

    public static final String PARAM_USER_DETAIL_MOBILE = "PARAM_USER_DETAIL_MOBILE"; //"教育邦-个人资料"手机号

    public static final String PARAM_BUY_TEXT = "PARAM_BUY_TEXT"; //教育邦产品中心文本

    public static final String PARAM_PRODUCT_LIST = "PARAM_PRODUCT_LIST"; //教育邦我的购买列表

    public static final String PARAM_USER_ID = "PARAM_USER_ID"; //用户id

    public static final String PARAM_USER_NAME = "PARAM_USER_NAME"; //用户姓名

    public static final String PARAM_USER_ICON_URL = "PARAM_USER_ICON_URL"; //用户头像

    public static final String PARAM_USER_SCHOOL_NAME = "PARAM_USER_SCHOOL_NAME"; //用户学校名称

    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE"; //购买服务params

    public static final String PARAM_SERVICE_NAME = "PARAM_SERVICE_NAME"; //新服务名称

    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID"; //学生id

    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME"; //学生名字

    public static final String PARAM_STUDENT_ICON = "PARAM_STUDENT_ICON"; //学生头像

    //继教问答答题狂params
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE"; //题目类型

    public static final String PARAM_FROM_SMART = "PARAM_FROM_SMART"; //智能陪练-->传递不为空即为从智能陪练出来的

    public static final String PARAM_EVAL_TITLE = "PARAM_EVAL_TITLE"; //SCHOOL/EVAL 十全十美好老师传递的title

    public static final String PARAM_EVAL_STATUS = "PARAM_EVAL_STATUS"; //SCHOOL/EVAL 十全十美好老师传递status

    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID"; //SCHOOL/EVAL 十全十美好老师传递Id

    public static final String PARAM_EVAL_SCHOOL_ID = "PARAM_EVAL_SCHOOL_ID"; //SCHOOL/EVAL 十全十美好老师传递SchoolId

    /**
     * As with the PSW key above, the value "PARAM_EVAL_IS_OTHER" differs from the constant name,
     * and only the value is sent.
     */
    public static final String PARAM_EVAL_IS_TYPE_OTHER = "PARAM_EVAL_IS_OTHER"; //SCHOOL/EVAL 是否是教师身份==2

    //SpaceBridgePage
    public static final String SPACE_ID = "spaceId";

    /**
     * Joins SPACE_PRE_PERSON and the given id with a colon, so "42" gives "8:42"; String.format
     * prints a null argument as "null", so null gives "8:null" instead of throwing.
     */
    public static String getSpaceId(
            String spaceId) {
        return String.format("%s:%s", SPACE_PRE_PERSON, spaceId);
    }

    /**
     * Declared after getSpaceId but still usable there, because static fields belong to the class
     * as a whole; this is the part that getSpaceId places before the colon.
     */
    public static final String SPACE_PRE_PERSON = "8";

    //ReWriteSubmitActivity 外带题目
    public static final String PARAM_WRAPPED_QUESTION_ID = "PARAM_QUESTION_ID";

    /**
     * SMART_COACH_ACTIVITY and SMART_COACH_PRACTICE hold plain names rather than PARAM_ keys, and
     * callers must match them by their exact strings.
     */
    public static final String SMART_COACH_ACTIVITY = "SmartCoachActivity";

    //activity
    public static final String SMART_COACH_PRACTICE = "SmartCoachPractice";

    //standText页面
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";

    /**
     * The three TYPE_FROM_ codes are the digit strings "0", "1" and "2"; they must be compared as
     * strings, since an int 1 does not equal "1".
     */
    public static final String TYPE_FROM_TS = "0"; // 从通识过来

    public static final String TYPE_FROM_MANAGE = "1"; // 教育管理者

    public static final String TYPE_FROM_PARENT = "2"; // 家长

    /**
     * Unlike the digit TYPE_FROM_ codes, this value is a word, so it cannot match "0", "1" or "2"
     * when read from the same key.
     */
    public static final String TYPE_FROM_SMART = "TYPE_FROM_SMART";



}
