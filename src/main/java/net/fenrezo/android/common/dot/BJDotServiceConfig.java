/*
 * Holds the numeric codes that BJDotServiceHelper sends. These are the product type values it maps
 * app types to, plus three separate groups of source codes for member pages, order sources and
 * service pages.
 */
package net.fenrezo.android.common.dot;

public class BJDotServiceConfig {

    /**
     * Key under which XLGlobalManager holds the Boolean flag that BJDotServiceHelper.IsInterceptor
     * reads; when it is true, no source dots are stored or sent.
     */
    public static final String PARAM_IS_EDUCATION_USER = "PARAM_IS_EDUCATION_USER";

    public static final int VALUE_NOT_FOUND = -3301;
    /**
     * These are what getDotAppType returns for the productType parameter: app type "2" gives 99,
     * "3" gives 3, and anything else gives 2.
     */
    public static final int VALUE_PRODUCT_TYPE_TEACHER_STUDENT = 2;//教辅，不用于该学区
    public static final int VALUE_PRODUCT_TYPE_PARENT = 3;//乐生活
    public static final int VALUE_PRODUCT_TYPE_MANAGER = 99;//管理


    //会员按钮出来来源ODS
    public static final int MEMBER_PREVIOUS_VIP_CENTER_MAIN_PAGE = 1;
    /**
     * Sent under memberPreviousPage by dotMemberPreviousPage; the numbering skips 4.
     */
    public static final int MEMBER_PREVIOUS_KNOWLEDGE_ANALYZE_AD = 2;
    public static final int MEMBER_PREVIOUS_QUESTION_WINDOW_ANALYZE_AD = 3;
    public static final int MEMBER_PREVIOUS_BUY_VIP_POP_WINDOW = 5;
    public static final int MEMBER_PREVIOUS_BUY_VIP_TEXT = 6;
    public static final int MEMBER_PREVIOUS_WRONG_COACH_AD = 7;


    //会员购买入口ODS
    public static final int ORDER_SOURCE_SMART_COACH_INDEX = 1;   //智能教练首页会员购买按钮:
    /**
     * Sent under orderSource by dotOrderSource; the numbering skips 19.
     */
    public static final int ORDER_SOURCE_IMPROVE_SCORE_RACE = 2;   //蓝钻提分竞赛会员购买按钮
    public static final int ORDER_SOURCE_LOGIN = 3;   //登录会员购买按钮
    public static final int ORDER_SOURCE_SMART_COACH_CREATE_KNOWLEDGE_POINT = 4;   //智能教练创建专题会员购买按钮
    public static final int ORDER_SOURCE_SMART_COACH_RESULT_KNOWLEDGE_POINT = 5;   //智能教练专题结果创建专题会员购买按钮
    public static final int ORDER_SOURCE_KNOWLEDGE_POINT_DETAIL = 6;   //智能教练知识点详情会员购买按钮
    public static final int ORDER_SOURCE_SMART_COACH_RESULT = 7;   //智能教练结果页会员购买按钮
    public static final int ORDER_SOURCE_SMART_WORK_RESULT = 8;   //智能作业结果会员购买按钮
    public static final int ORDER_SOURCE_APP_STORE_PRODUCT_DETAIL = 9;   //AppStore应用商店产品详情会员购买按钮
    public static final int ORDER_SOURCE_APP_STORE_PRODUCT_LIST = 10;   //AppStore应用商店产品列表会员购买按钮
    public static final int ORDER_SOURCE_SYNC_PRACTICE_LIMIT = 11;   //同步测验解析次数限制会员购买按钮
    public static final int ORDER_SOURCE_MAGIC_PRACTICE_LIMIT = 12;   //魔法练限制会员购买按钮
    public static final int ORDER_SOURCE_MAGIC_PRACTICE_AOSHU_LIMIT = 13;   //奥数魔法练限制会员购买按钮
    public static final int ORDER_SOURCE_MAGIC_PRACTICE_JIAOFU_LIMIT = 14;   //教辅魔法练限制会员购买按钮
    public static final int ORDER_SOURCE_MAGIC_PRACTICE_SHUQI_LIMIT = 15;   //暑期魔法练限制会员购买按钮
    public static final int ORDER_SOURCE_IMPROVE_SCORE_LIST_NOTIFY = 16;  //提分榜提醒
    public static final int ORDER_SOURCE_WRONG_COACH = 17;  //错题教练
    public static final int ORDER_SOURCE_WRONG_WORK_COLLECT = 18;  //错题本
    public static final int ORDER_SOURCE_HOMEWORK_COLLECT = 20;  //作业本
    public static final int ORDER_SOURCE_CHALLENGE_CHECK_RESULT = 21;  //大挑战 答案核对结果


    //广告来源
    public static final int SERVICE_PREVIOUS_AUTO_COACH_AD = 1;
    /**
     * Sent under servicePreviousPage. Numbers overlap the member group but mean different pages,
     * for example the buy VIP pop window is 5 there and 6 here, so the constant must come from the
     * group that matches the dot method.
     */
    public static final int SERVICE_PREVIOUS_KNOWLEDGE_ANALYZE_AD = 2;
    public static final int SERVICE_PREVIOUS_QUESTION_ANALYZE_AD = 3;
    public static final int SERVICE_PREVIOUS_VIP_CENTER_MAIN_PAGE = 4;
    public static final int SERVICE_PREVIOUS_REGISTER_VIP_BANNER = 5;
    public static final int SERVICE_PREVIOUS_BUY_VIP_POP_WINDOW = 6;
    public static final int SERVICE_PREVIOUS_BUY_VIP_TEXT = 7;
    public static final int SERVICE_PREVIOUS_WRONG_COACH_AD = 8;

}
