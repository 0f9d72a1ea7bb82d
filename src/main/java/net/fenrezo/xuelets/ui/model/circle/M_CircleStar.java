package net.fenrezo.xuelets.ui.model.circle;

/**
 * 管理申报	   List
 */
public class M_CircleStar {

    /**
     * Scores, praise and evaluations are all Strings, so parse them before doing any arithmetic.
     */
    public String activityEvaluation;//活动评价
    public String activityPraise;
    public String activityScore;//活动评分
    public String icon;//用户头像
    public String id;//管理申请的id
    public String identityId;//用户身份
    public String month;
    public String postEvaluation;
    public String postPraise;
    public String postScore;
    public String schoolId;//学校id
    public String updateTime;//申请的时间
    public String userDescribe;//用户身份描述
    public String userId;//用户用户id
    public String userName;//用户名字
}
