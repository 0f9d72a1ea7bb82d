/*
 * Integer codes for red-envelope actions and envelope types, plus a mapping from an action code to
 * the operation code sent with a red-envelope request.
 */
package net.fenrezo.android.common.redenvelope;

public class RedEnvelopeConstant {

    //-------------------------普通红包-----------------------------------

    /**
     * 1:学生领取老师
     */
    public final static int ACTION_TYPE_HOME_WORK_PUB = 13;
    public final static int OPERATION_TYPE_HOME_WORK_RECEIVE = 1;

    /**
     * 2:老师发布给学生
     */
    public final static int ACTION_TYPE_HOME_WORK_RECEIVE = 14;
    public final static int OPERATION_TYPE_HOME_WORK_PUB = 2;


    /**
     * 针导课
     */
    public final static int ACTION_TYPE_PUB_GUIDANCE = -5620;

    /**
     * 3:老师发布给学生
     */
    public final static int OPERATION_TYPE_PUB_GUIDANCE_VIDEO = 3;


    /**
     * 根据老师行为行为类型获取对应的操作类型
     *
     * @param actionType 行为类型
     * @return 操作类型
     */
    public static Integer getOperationType(int actionType) {
        // Boxed Integer so that unmapped codes can return null. For example, 11 or 15 gives null,
        // while 13 gives 2, 14 gives 1 and -5620 gives 3.
        Integer operationType = null;
        switch (actionType) {
            case ACTION_TYPE_HOME_WORK_PUB:
                operationType = OPERATION_TYPE_HOME_WORK_PUB;
                break;
            case ACTION_TYPE_HOME_WORK_RECEIVE:
                operationType = OPERATION_TYPE_HOME_WORK_RECEIVE;
                break;
            case ACTION_TYPE_PUB_GUIDANCE:
                operationType = OPERATION_TYPE_PUB_GUIDANCE_VIDEO;
                break;
        }
        // Callers that unbox this value must check for null first, because only three action codes
        // are mapped.
        return operationType;
    }

    //------------------------活动红包------------------------------------

    /**
     * 普通红包
     */
    public static final int RED_TYPE_NORMAL = 1;
    /**
     * 首次红包
     */
    public static final int RED_TYPE_FIRST = 2;

    /**
     * 课件
     */
    public static final int ACTION_TYPE_COURSEWARE = 11;

    /**
     * 教学计划
     */
    public static final int ACTION_TYPE_TEACHING = 12;

    /**
     * 群通知
     */
    public static final int ACTION_TYPE_NOTIFICATION = 15;
    /**
     * 上传素材
     */
    public static final int ACTION_TYPE_UPLOAD_MATERIAL = 16;
    /**
     * 发帖
     */
    public static final int ACTION_TYPE_POST_DYNAMIC = 17;
    /**
     * 评论
     */
    public static final int ACTION_TYPE_COMMENT_DYNAMIC = 18;
    /**
     * 给作业点赞
     */
    public static final int ACTION_TYPE_HOMEWORK_PRAISE = 19;
}
