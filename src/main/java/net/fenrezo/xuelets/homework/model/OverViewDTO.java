package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/**
 * All counts are ints that stay 0 until set; workOverview and stuWorkOverview share one type and
 * each may be null.
 */
public class OverViewDTO implements Serializable {
    //用时(秒)	useTime
    public int useTime;
    //评分总结	workOverview
    public WorkScoreSummaryDTO workOverview;
    //内容数量	itemNum
    public int itemNum;
    //内容提交数量	submitItemNum
    public int submitItemNum;
    //提交状态
    public int submitStatus;
    //沟通数量	communicateNum
    public int communicateNum;
    //点赞我的数量	praiseMeNum
    public int praiseMeNum;
    //评论我的数量	commentMeNum
    public int commentMeNum;
    public WorkScoreSummaryDTO stuWorkOverview;
    //是否已点赞	myPraiseNum
    public int myPraiseNum;
    //我的评论数量	myCommentNum
    public int myCommentNum;

    public int toSubmitType;

}
