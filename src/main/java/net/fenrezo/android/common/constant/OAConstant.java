/*
 * Constants for approval workflows: status and progress codes, flow types, intent extra keys, and
 * nested code groups for apply types, approve views and log kinds. supportOaApplyType parses a
 * string apply type with ConvertUtil. It accepts exactly the seven ApplyType codes.
 */
package net.fenrezo.android.common.constant;

import net.fenrezo.android.common.tools.ConvertUtil;

public final class OAConstant {

    // 审批状态
    public static final int OA_STATUS_COMPLETE = 4;
    /**
     * Overall status codes 4 and 5 sit beside progress codes 0 to 3, so together the two groups
     * use 0 to 5 without overlapping.
     */
    public static final int OA_STATUS_RECALL = 5;
    // 审批进度
    public static final int OA_STATUS_APPROVE_WAIT = 0;
    public static final int OA_STATUS_APPROVE_IN = 1;
    public static final int OA_STATUS_APPROVE_REJECT = 2;
    public static final int OA_STATUS_APPROVE_PASS = 3;

    public static final int OA_STATUS_CHECK_START = 6;

    /**
     * The key text is spelled APPLY_FROME_PAGE; readers and writers of the extra must both go
     * through this constant.
     */
    public static final String APPLY_FROM_PAGE = "APPLY_FROME_PAGE";
    public static final String APPLY_TYPE = "applyType";
    public static final String APPLY_ID = "applyId";

    /**
     * -1 is the flow type to use when none is given; real flow types run 1 to 4.
     */
    public static final int OA_FLOW_TYPE_DEFAULT = -1;
    public static final int OA_FLOW_TYPE_WAITVIEW = 1;
    public static final int OA_FLOW_TYPE_PUBLIC = 2;
    public static final int OA_FLOW_TYPE_MYEDIT = 3;
    public static final int OA_FLOW_TYPE_RECEIVED = 4;


    //logtype
    public static final String LOG_ID = "param_log_id";
    public static final String LOG_MODE = "param_log_mode";
    public static final String LOG_TYPE = "param_log_type";

    public static final String NOTICE_ID = "NOTICE_ID";
    public static final String NOTICE_STATUS = "NOTICE_STATUS";
    public static final String NOTICE_IS_FINISH = "NOTICE_IS_FINISH";
    public static final String NOTICE_REAL_NAME = "NOTICE_REAL_NAME";
    public static final String NOTICE_TYPE = "NOTICE_TYPE";

    /**
     * Interface fields are implicitly public static final, so these act as named int constants
     * from 1 to 7.
     */
    public interface ApplyType {
        int GENERAL = 1;//通用请假
        int LEAVE = 2;//请假
        int TRAVEL = 3;//差旅
        int PROCUREMENT = 4;//采购
        int MEETING = 5;//会议
        int REIMBURSEMENT = 6;//报销
        int CHECK_ON = 7;//补卡
    }

    public interface ApproveType {
        int TYPE_MY_APPLY = 0;
        int TYPE_MY_APPROVE = 1;
        int TYPE_MY_CT = 2;//抄送
    }

    /**
     * 日志标记:1=日报,2=周报,3=月报,4=出差日报
     */
    public interface LogEditType {
        int LOG_TYPE_DAY = 1;
        int LOG_TYPE_WEEK = 2;
        int LOG_TYPE_MONTH = 3;
        int LOG_TYPE_TRAVEL = 4;
    }

    /**
     * The string is parsed with -1 as ConvertUtil's second argument. -1 matches no case and falls
     * to default. Each of the seven ApplyType values 1 to 7 returns true; for example "3" gives
     * true and "8" gives false.
     */
    public static boolean supportOaApplyType(String applyType) {
        switch (ConvertUtil.toInt(applyType, -1)) {
            case OAConstant.ApplyType.LEAVE:
            case OAConstant.ApplyType.TRAVEL:
            case OAConstant.ApplyType.PROCUREMENT:
            case OAConstant.ApplyType.MEETING:
            case OAConstant.ApplyType.REIMBURSEMENT:
            case OAConstant.ApplyType.CHECK_ON:
            case OAConstant.ApplyType.GENERAL:
                return true;

            default:
                return false;
        }
    }


}
