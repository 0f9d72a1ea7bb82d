/*
 * Shared constants of the messaging module: message category codes kept as strings, group-exit
 * modes, user-detail keys, values and request codes, list dimensions and work-experience types.
 */
package net.fenrezo.im.constant;

public class Constant {

    public final static String PARAM_EMPTY_MESSAGE = "-1";
    //全部消息
    public final static String PARAM_ALL_MESSAGE = "4";
    //接受消息
    public final static String PARAM_RECEIVE_MESSAGE = "0";
    //系统通知
    public final static String PARAM_SYSTEM_MESSAGE = "1";
    //点赞、回复
    public final static String PARAM_INTERACTIVE_MESSAGE = "2";
    //发送消息
    public final static String PARAM_SEND_MESSAGE = "3";
    //OA消息
    public final static String PARAM_OA_MESSAGE = "10";
    //审核通知
    public final static String PARAM_CHECK_ON_MESSAGE = "11";
    //家校互动 点赞、回复命令类型 1-文本 2-图片 3-视频
    public final static String INTERACTIVE_MESSAGE_TEXT = "1";
    /**
     * These share one numbering with the text type above, so each command type value must stay
     * distinct.
     */
    public final static String INTERACTIVE_MESSAGE_IMAGE = "2";
    public final static String INTERACTIVE_MESSAGE_VEDIO = "3";
    public final static String INTERACTIVE_MESSAGE_INVITE = "4";
    //行为诊断消息
    public final static String PARAM_EDUCATION_BEHAVIOR_MESSAGE = "101";
    //习惯养成消息
    public final static String PARAM_CHILD_LEARN_REPORT = "102";

    public static final int DEL_MSG_NOCLEAR = 0;//退出群聊，不清除群聊消息记录
    public static final int DEL_MSG_CLEAR = 1;//退出群聊，清除群聊消息记录

    public static final String USER_DETAIL_FAMILY_PARAM_STUDENT_ID = "studentId";

    /**
     * Sex values start at 0 while the only-child values below start at 1, so 0 is not a valid
     * only-child value.
     */
    public static final int USER_DETAIL_SEX_MALE = 0;
    public static final int USER_DETAIL_SEX_FEMALE = 1;

    public static final int USER_DETAIL_ONLY_CHILD_YES = 1;
    public static final int USER_DETAIL_ONLY_CHILD_NO = 2;

    public static String USER_DETAIL_ROLE_EDUCATION_STAFF = "EDUCATION_STAFF";
    public static String USER_DETAIL_ROLE_TEACHER = "TEACHER";
    public static String USER_DETAIL_ROLE_STUDENT = "STUDENT";

    /**
     * Request codes of the user-detail screens; each value is distinct (100, 101, then 103 to
     * 110), so a returned result can be matched to the request that started it.
     */
    public static final int USER_DETAIL_REQUEST_NAME_EDIT = 100;
    public static final int USER_DETAIL_REQUEST_REMARK_EDIT = 101;
    public static final int USER_DETAIL_REQUEST_HEAD_EDIT = 103;
    public static final int USER_DETAIL_REQUEST_IMG_CROP_CODE = 104;
    public static final int USER_DETAIL_REQUEST_ADD_EXPERIENCE = 105;
    public static final int USER_DETAIL_REQUEST_UPDATE_EXPERIENCE = 106;
    public static final int USER_DETAIL_REQUEST_FAMILY = 107;
    public static final int USER_DETAIL_REQUEST_ID_PHOTO = 108;
    public static final int USER_DETAIL_REQUEST_PHONE = 109;
    public static final int USER_DETAIL_REQUEST_EMAIL = 110;

    public static final int LIST_TYPE_PUBLISH = 0;//发布者维度 列表获取类型
    public static final int LIST_TYPE_RECEIVE = 1;//接收者维度 列表获取类型
    public static final int LIST_TYPE_MANAGE = 2;//接收者维度 下的年级管理者维度 列表获取类型

    /**
     * String forms of the experience types; their int counterparts below use a different order,
     * EDU 1, WORK 2, TRAIN 3, so mapping between the two must go by name, not by position.
     */
    public static final String EXPERIENCE_TYPE_STR_WORK = "WORK";
    public static final String EXPERIENCE_TYPE_STR_TRAIN = "TRAIN";
    public static final String EXPERIENCE_TYPE_STR_EDUCATE = "EDU";

    public static final int EXPERIENCE_TYPE_WORK = 2;
    public static final int EXPERIENCE_TYPE_TRAIN = 3;
    public static final int EXPERIENCE_TYPE_EDUCATE = 1;
}
