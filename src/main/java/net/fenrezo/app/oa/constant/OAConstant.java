/*
 * Shared integer and string codes for the office module: attendance statistics keys, setting add
 * and delete actions, check-on filter keys with their Chinese display labels, week or month
 * periods, out-ticket states with labels, check-in states and actions, attendance modes,
 * face-check directions, out-ticket day ranges, leave-approval punch shifts and location ranges.
 * The class holds only static final fields, so each value is inlined where it is used and nothing
 * is shared at run time.
 */
package net.fenrezo.app.oa.constant;

public class OAConstant {

    /**
     * Statistics keys run 1 to 6 as ints, unlike the check-on filter keys below, which are
     * strings.
     */
    public static final int STATISTICS_KEY_LATE = 1;
    public static final int STATISTICS_KEY_LEAVE_EARLY = 2;
    public static final int STATISTICS_KEY_NOT_WORK = 3;
    public static final int STATISTICS_KEY_ABSENT = 4;
    public static final int STATISTICS_KEY_REPAIR = 5;
    public static final int STATISTICS_KEY_ASK_LEAVE = 6;

    public static final int SETTING_ACTION_DELETE = 0;
    public static final int SETTING_ACTION_ADD = 1;


    /**
     * Filter keys are strings so they can be compared directly with string codes; each key pairs
     * with the VALUE constant of the same suffix below, such as "2" with the late label.
     */
    public static final String CHECK_ON_TYPE_KEY_ALL = "0";
    public static final String CHECK_ON_TYPE_KEY_LACK = "1";
    public static final String CHECK_ON_TYPE_KEY_LATE = "2";
    public static final String CHECK_ON_TYPE_KEY_RETREAT = "3";
    public static final String CHECK_ON_TYPE_KEY_ABSENT = "5";
    public static final String CHECK_ON_TYPE_KEY_LEAVE = "7";

    /**
     * Chinese display labels for the filter keys above, matched by suffix.
     */
    public static final String CHECK_ON_TYPE_VALUE_LACK = "缺卡";
    public static final String CHECK_ON_TYPE_VALUE_LATE = "迟到";
    public static final String CHECK_ON_TYPE_VALUE_RETREAT = "早退";
    public static final String CHECK_ON_TYPE_VALUE_ABSENT = "旷课";
    public static final String CHECK_ON_TYPE_VALUE_ALL = "全部";
    public static final String CHECK_ON_TYPE_VALUE_LEAVE = "请假";


    public static final String CHECK_ON_TIME_PERIOD_WEEK = "1";
    public static final String CHECK_ON_TIME_PERIOD_MONTH = "2";

    /**
     * Two label pairs: the guard-side pair and the school-exit pair with a rollback label, used as
     * text, not codes.
     */
    public static final String OUT_TICKET_GUARD_HAS_OUT_CN = "已出门";
    public static final String OUT_TICKET_GUARD_NOT_OUT_CN = "未出门";

    public static final String OUT_TICKET_HAS_OUT_CN = "已出校";
    public static final String OUT_TICKET_NOT_OUT_CN = "未出校";
    public static final String OUT_TICKET_ROLLBACK_CN = "已撤回";


    /**
     * Out-ticket status codes 0 to 2, which line up with the three school-exit labels above.
     */
    public static final int OUT_TICKET_NOT_OUT = 0;
    public static final int OUT_TICKET_HAS_OUT = 1;
    public static final int OUT_TICKET_ROLLBACK = 2;

    /**
     * Separate flag telling whether a ticket can be rolled back (0) or remade (1), distinct from
     * its status.
     */
    public static final int OUT_TICKET_CAN_ROLLBACK = 0;
    public static final int OUT_TICKET_CAN_REMAKE = 1;

    /**
     * Check states and the ACTION codes below share the values 0, 1 and 2 for none, in and out.
     */
    public static final int STATE_NOT_CHECKED = 0;
    public static final int STATE_CHECKED_IN = 1;
    public static final int STATE_CHECKED_OUT = 2;


    // 考勤方式
    public static final int CHECK_ON_MODE_TYPE_NO_SETTING = 0;
    // 一卡通
    public static final int CHECK_ON_MODE_TYPE_ONE_CARD = 1;
    /**
     * Face-recognition attendance mode; its direction option is one of the CHECK_ON_FACE values.
     */
    public static final int CHECK_ON_MODE_TYPE_FACE = 2;
    // 信华三打卡
    public static final int CHECK_ON_MODE_TYPE_XIN_HUA_SAN = 3;

    // 人脸识别考勤：仅进入 / 进入和离开
    public static final int CHECK_ON_FACE_ONLY_ENTER = 1;
    public static final int CHECK_ON_FACE_ENTER_AND_EXIT = 2;


    /**
     * Out-ticket time range: whole day 0, morning 1, afternoon 2.
     */
    public static final int OUT_TICKET_RANGE_ALL_DAY = 0;
    public static final int OUT_TICKET_RANGE_AM = 1;
    public static final int OUT_TICKET_RANGE_PM = 2;

    // 请假审批打卡时段：1 上课打卡，2 下课打卡
    public static final int APPROVE_CHECK_ON_SHIFT_TIME_IN = 1;

    /**
     * Counterpart of the shift-in value above.
     */
    public static final int APPROVE_CHECK_ON_SHIFT_TIME_OUT = 2;

    public static final int ACTION_NO_CHECK = 0;
    public static final int ACTION_CHECK_IN = 1;
    public static final int ACTION_CHECK_OUT = 2;

    /**
     * Each range constant equals the number in its name.
     */
    public static final int LOCATION_RANGE_50 = 50;
    public static final int LOCATION_RANGE_100 = 100;
    public static final int LOCATION_RANGE_200 = 200;
    public static final int LOCATION_RANGE_300 = 300;


}
