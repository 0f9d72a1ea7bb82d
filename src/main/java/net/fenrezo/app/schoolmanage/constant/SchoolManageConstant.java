/*
 * Collects the string and int codes that the school-management code passes around instead of
 * literals. String constants go into request parameters; for example, AddManagersFragment passes
 * PARAM_TEACHER_LEAVE_SCHOOL and PARAM_IS_MANAGE to getTeacherInSchool. Int constants tag screen
 * and adapter modes; for example, TEACHER_ADD_MANAGERS is handed to UserManageAdapter. Values
 * repeat across groups (11 and 20 each appear twice, and "1" several times), so a code only has
 * meaning inside the group or call that reads it.
 */
package net.fenrezo.app.schoolmanage.constant;

public class SchoolManageConstant {

    /**
     * String flags of "0" or "1", compared as text rather than as numbers.
     */
    public static final String LEAVE_SCHOOL = "0";
    public static final String NOT_IN_CLASS = "1";
    public static final String IN_SCHOOL = "1";
    public static final String DIVIDE_CLASS = "0";
    public static final String NEED_PARENT_AMOUNT = "1";

    //老师在离职状态
    public static final int STATUS_TEACHER_LEAVE_SCHOOL = 0;
    /**
     * Int form of the teacher status, 0 for left and 1 for in school, matching the string PARAM_
     * pair below.
     */
    public static final int STATUS_TEACHER_IN_SCHOOL = 1;

    /**
     * AddManagersFragment sends this "0" string as the first argument of its getTeacherInSchool
     * query.
     */
    public static final String PARAM_TEACHER_LEAVE_SCHOOL = "0";
    public static final String PARAM_TEACHER_IN_SCHOOL = "1";
    /**
     * AddManagersFragment sends this "1" string in the same teacher query, alongside
     * PARAM_TEACHER_LEAVE_SCHOOL.
     */
    public static final String PARAM_IS_MANAGE = "1";
    public static final String PARAM_NOT_MANAGE = "0";


    //学生在校状态
    public static final int STUDENT_IN_SCHOOL = 1;
    //学生未分班
    public static final int STUDENT_NOT_IN_CLASS = 2;
    //学生申请待办
    public static final int STUDENT_APPLY_CLASS = 3;
    //学生分班待办
    public static final int STUDENT_DISTRIBUTION_CLASS = 4;
    //学生离校
    public static final int STUDENT_LEAVE_SCHOOL = 5;

    //教职工未分班
    public static final int TEACHER_IN_SCHOOL = 6;
    //教职工设为管理层
    public static final int TEACHER_SCHOOL_MANAGERS = 7;
    //教职工查看已离职教职工，申请回校
    public static final int TEACHER_LEAVE_SCHOOL = 8;
    //收到回校申请、管理班级
    public static final int TEACHER_MANAGE_DUTY = 9;
    //收到回校申请为通过
    public static final int TEACHER_BACK_SCHOOL = 10;
    /**
     * Mode passed to both UserManageAdapter instances in AddManagersFragment. Its value 11 is also
     * used by STUDENT_APPLY_CLASS_BATCH, so a reader must know which group it came from.
     */
    public static final int TEACHER_ADD_MANAGERS = 11;

    //-----------------------------------------------

    //收到申请分班
    public static final int STUDENT_APPLY_CLASS_BATCH = 11;
    //收到申请回校
    public static final int STUDENT_BACK_SCHOOL = 12;

    //---------------------------------------教务管理-------------------------

    /**
     * 受限范围-授课科目
     */
    public static final int DUTY_LIMIT_TEACHING_SUBJECT = 2;


    /**
     * 受限范围-授课年级
     */
    public static final int DUTY_LIMIT_TEACHING_GRADE = 3;

    /**
     * 受限范围-全校
     */
    public static final int DUTY_LIMIT_TEACHING_ALL = 4;
    //-------------------------------------------------------------------------------


    //其它
    public static final int RESOURCE_TYPE_OTHER = 1;
    //学案
    public static final int RESOURCE_TYPE_LEARNING_PLAN = 3;
    //课件
    public static final int RESOURCE_TYPE_COURSEWARE = 4;
    //练习题
    public static final int RESOURCE_TYPE_EXERCISE = 5;
    //素材
    public static final int RESOURCE_TYPE_MATERIAL = 6;


    //AI 班
    public static final int RESOURCE_TYPE_AI_CLASS = 7;
    // 教案
    public static final int RESOURCE_TYPE_TEACHING_PLAN = 12;
    //重新思考&& 新思交锋
    public static final int TYPE_RETHINK = 2;
    /**
     * Pairs with TYPE_RETHINK = 2 above as a two-value type code.
     */
    public static final int TYPE_TEACH_PLAN = 1;

    //教学审批
    public static final int TEACHING_SELECT_COMMENT = 26;
    /**
     * The approval comment codes run 24 to 26 in reverse order of declaration.
     */
    public static final int THINKS_SELECT_COMMENT = 25;
    public static final int TEACHING_PLAN_SELECT_COMMENT = 24;

    //通知跳转
    public static final int MEMBER_LEAVE = 15;
    public static final int ORGANIZE_GROUP = 14;
    public static final int ADD_CLASS_MASTER = 13;
    /**
     * 39 sits far from the 13 to 15 range of the other notification jump codes.
     */
    public static final int ORGANIZE_MEMBER = 39;

    //查询备课详情 教案，重新思考
    public static final int NEW_TEACHING_PLAN = 20;//教案
    public static final int NEW_THINKS = 22;
    public static final int NEW_BLACKBOARD = 23;

    /**
     * Same value, 20, as NEW_TEACHING_PLAN, so a switch cannot branch on both.
     */
    public static final int TEACHER_PLAN_RECENTLY = 20;

    //StatsModel主动上报的状态
    public static final int TEACHER_THINKS_COMMENT = 31;
    public static final int TEACHER_TEACHING_COMMENT = 32;
    /**
     * 38 is out of sequence with the neighbouring 31 to 33 report codes.
     */
    public static final int TEACHER_BLACKBOARD_COMMENT = 38;
    public static final int TEACHER_TEACHING_PLAN_COMMENT = 33;

    //StatsModel教师详情查询状态
    public static final int TEACHING_PLAN_TEACHER_STATISTICS = 27;
    public static final int THINKS_TEACHER_STATISTICS = 29;
    public static final int CLASSROOM_TEACHER_STATISTICS = 30;
    public static final int BLACKBOARD_TEACHER_STATISTICS = 28;

    //StatsModel全校查询状态
    public static final int TEACHING_PLAN_SCHOOL_STATISTICS = 34;
    public static final int THINKS_SCHOOL_STATISTICS = 35;
    public static final int CLASSROOM_SCHOOL_STATISTICS = 37;
    public static final int BLACKBOARD_SCHOOL_STATISTICS = 36;

    //区域通报统计API重载标识
    public static final int LESSON_STATISTIC_API_CODE_CITY = 3;
    /**
     * Codes 3, 4 and 5 choose the city, area or school level of the lesson statistics request.
     */
    public static final int LESSON_STATISTIC_API_CODE_AREA = 4;
    public static final int LESSON_STATISTIC_API_CODE_SCHOOL = 5;

    // 添加教育业务相关
    public static final int NEW_TEACHING = 21;
    public static final int EDUCATION_DUTY_MANAGER = 16;
    public static final int ADD_EDUCATION_MEMBER = 19;
    public static final int EDUCATION_GROUP_MEMBER_ORG = 18;
    /**
     * A string action name, unlike the int codes around it.
     */
    public static final String ACTION_REFRESH = "action_refresh";

    //OA相关-添加OA业务类型是需要申明
    public static final int PAGE_OA_WAIT_REVIEW = 40;
    /**
     * OA page codes run 40 to 43; the four title strings below are the labels for the same four
     * lists.
     */
    public static final int PAGE_OA_MY_PUBLIC = 41;
    public static final int PAGE_OA_MY_EDIT = 42;
    public static final int PAGE_OA_RECEIVED = 43;
    public static final String TITLE_EDIT = "我拟稿的";
    public static final String TITLE_PUBLIC =  "我发布的";
    public static final String TITLE_RECIVED = "我收到的";
    public static final String TITLE_REVIEW =  "我审批的";

}
