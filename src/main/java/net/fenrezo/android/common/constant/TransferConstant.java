/*
 * Gives each feature module a string type code, which a screen reads to pick where a transfer
 * goes, and adds a few int codes for order types and a red-point flag. Among the String codes,
 * each of "0" through "42" is used exactly once, and "9527" and ENDLESS_CONTINENT_ENTRY stand
 * apart. Codes are grouped by area rather than by number, so a new code must be checked against
 * the whole class.
 */
package net.fenrezo.android.common.constant;

/**
 * 功能模块转接
 */
public class TransferConstant {

    //通识页面
    public static final String HEALTH_RECORD = "0"; //健康档案
    /**
     * Codes are out of numeric order, as "8" and "16" sit next to "0", so the next free value
     * can't be read from the last line; "43" is the lowest code not yet used.
     */
    public static final String NOTICE_TEACHER = "8"; //口袋贝壳
    public static final String INSTITUTION_MANAGE = "16"; //工作圈校区 数据管理
    public static final String INSTITUTION_NOTICE = "17"; //工作圈 校区通知
    public static final String INSTITUTION_SPACE = "18"; //工作圈 校区空间
    public static final String TEACH_DESIGN = "14"; // 教学设计

    public static final String QUALITY_EVAL_STUDENT = "7"; //学生评课
    public static final String APPLY_NORMAL = "9"; //学校应用
    public static final String APPLY_CHECK_ON = "10"; //查岗申请
    public static final String APPLY_FINANCE = "11"; //报修
    public static final String APPLY_LOG = "12"; //校长日志
    public static final String PUBLISH_HOMEWORK = "13"; // 发作业

    //成长档案
    public static final String PERSON_SPACE = "15";  //空间


    //智能陪练-->
    public static final String SMART_COACH_PARENT = "1"; //智能陪练　家长

    public static final String SMART_COACH_STUDENT = "5"; //智能陪练  学生

    //<--

    //错题记录
    public static final String WRONG_COACH_PARENT = "2";  // 错题记录 家长

    public static final String WRONG_COACH_STUDENT = "4";  // 错题记录 学生

    public static final String GROW_RECORD = "3"; // 成长记录

    //校长室
    public static final String STUDENT_OR_TEACHER_CHECK_ON = "6";

    /**
     * "25" is listed with the principal's-office group, away from "24" and "26".
     */
    public static final String EXAM = "25";

    //守护者模块
    public static final String QUALITY_EVAL_PARENT = "21"; // 家长 问卷调查

    public static final String MANAGER_CHECK_ON = "22";

    public static final String GUARD_OUT_TICKET = "23"; // 家长 外出请假


    //学校模块
    public static final String SCHOOL_LIVE_BROADCAST = "24";

    public static final String WALL_WARNING = "26";

    public static final String INVESTIGATION_VOTE = "27";

    public static final String FIELD_ORDER = "28";

    public static final String EQUIPMENT_ORDER = "29";
    //学区校区通知审核
    public static final String SCHOOL_NOTICE = "19";

    //学区空间数据管理
    public static final String SCHOOL_SPACE = "20";


    /**
     * Two codes cover file receipt dispatch: this "30" and FILE_RECEIPT_DISPATCH_NOT_ORDER's "36",
     * which differ in the ORDER part of their names.
     */
    public static final String FILE_RECEIPT_DISPATCH_CAN_ORDER = "30";

    public static final String RESOURCE_CENTER = "32";

	public static final String WRONG_COACH_LARGE_DATA = "31";

    public static final String QUALITY_EVAL_TEACHER = "33";

    public static final String LESSON_GIVING = "34";


	//教务应用
	public static final String EXAM_JIAOWU = "35";

    //智能配置占位用
	public static final String FILE_RECEIPT_DISPATCH_NOT_ORDER = "36";
	//智能配置占位用
    public static final String SELECT_COURSE = "37";
    //智能配置占位用
    public static final String TEACH_DESIGN_MANAGE = "38";
    //智能配置占位用
    public static final String HOMEWORK_MANAGE = "39";
    //教学应用
    public static final String TEACHER_CHECK_ON = "40";

    public static final String TEACHER_EVAL_TEACHER = "41";

    public static final String LIVE_CLASS = "42";

    /**
     * These ints form their own series from 1 to 5, apart from the String codes; the int 1 never
     * equals the String "1" of SMART_COACH_PARENT.
     */
    public static final int TRANSFER_ORDER_TYPE_FILE_RECEIPT_DISPATCH = 1;
	public static final int TRANSFER_ORDER_TYPE_INVESTIGATION_VOTE = 2;
	public static final int TRANSFER_ORDER_TYPE_FIELD_ORDER = 3;
	public static final int TRANSFER_ORDER_TYPE_EQUIPMENT_ORDER = 4;
	public static final int TRANSFER_ORDER_TYPE_WRONG_COACH_LARGE_DATA = 5;

    //跳转通识的
    public static final String TYPE_CODE_GUIDANCE_INDEX = "9527";

    /**
     * An int flag on its own, which shares the value 1 with
     * TRANSFER_ORDER_TYPE_FILE_RECEIPT_DISPATCH by coincidence of numbering only.
     */
    public static final int RED_POINT_FLAG_OUT_TICKET = 1;

    /**
     * 可无限套娃
     */
    public static final String ENDLESS_CONTINENT_ENTRY = "ENDLESS_CONTINENT_ENTRY";
}
