/*
 * Holds one user's circle-star record for a month: identity, display data, and activity and post
 * scores, evaluations and praise. All of these are strings, so parse them before any numeric
 * comparison.
 */
package net.fenrezo.space.model;

/**
 * 圈子之星
 */
public class M_CircleStar {

        public String schoolId;
        public String userId;
        public String identityId;
        public String icon;
        public String userDescribe;//用户标签
        public String userName;//真实姓名
        public String activityScore;
        public String activityEvaluation;
        public String activityPraise;//活动
        public String postScore;
        public String postEvaluation;
        public String postPraise;//动态得分
        public String id;
        public String month;
        public String updateTime;

}
