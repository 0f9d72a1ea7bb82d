package net.fenrezo.android.common.redpoint;

/**
 * 本地所有类型的红点集中定义在此处，方便查找
 */
public class RedPointConstant {

    /**
     * RL_ keys are filled locally through LocalRedPointManager. R_ keys come from the server
     * response.
     */
    public static final String RL_NOTIFICATION_NORMAL = "RL_NOTIFICATION_NORMAL";//常规通知

    public static final String RL_STU_CHECK_ON_LEAVE_APPLY_LIST = "RL_STU_CHECK_ON_LEAVE_APPLY_LIST";

    /**
     * RL开头的为本地红点
     */
    public static final String RL_CLOUD_FLOWER_TASK = "RL_CLOUD_FLOWER_TASK";

    public static final String RL_MESSAGE = "RL_MESSAGE";

    /**
     * Written by OaApproveRedNodeHelper.refresh from the approval count.
     */
    public static final String RL_APPROVAL_UNDO = "RL_APPROVAL_UNDO";//OA审批请求，需要本地填写

    //
    // 服务器接口返回的的红点，字段以下为 R开头
    //
    public static final String R_INT = "R_INT";
    //我的孩子入口红点
    public static final String R_KIDS = "R_KIDS";
    //家庭切换
    public static final String R_FAMILY = "R_FAMILY";
    //教练
    public static final String R_COACH = "R_COACH";
    //作业
    public static final String R_WORK = "R_WORK";
    //成绩
    public static final String R_ACHIEVE = "R_ACHIEVE";
    //成长
    public static final String R_GROW = "R_GROW";
    //奖金
    public static final String R_BONUS = "R_BONUS";
    public static final String R_SIGN = "R_SIGN";
    public static final String R_HOT = "R_HOT";
    //考试
    public static final String R_EXAM = "R_EXAM";
    //评测
    public static final String R_EVALUATION = "R_EVALUATION";
    //学生选课
    public static final String R_SELECT_COURSE = "R_COURSE";
    /**
     * R_SELECT_COURSE above has the value R_COURSE. Matching uses the string values, not the field
     * names.
     */
    public static final String R_EVA = "R_EVA";
    //审批
    public static final String R_APPROVAL = "R_APPROVAL";
    //前往设备管理
    public static final String R_TO_DEVICE_MANAGE = "R_TO_DEVICE_MANAGE";
    public static final String R_LOG = "R_LOG";

}
