/*
 * Carries the outcome of one race round: experience gained, level, score, bonus days, experience
 * rank before and after, and the rows of the ranking list. tryGoRanking opens the ranking result
 * page with the whole object as JSON, and it does so only when some experience was gained.
 */
package net.fenrezo.android.common.model;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * Description: 比赛排行榜等级信息
 */

public class M_RaceRankInfo implements Serializable {

    public int experienceAdd;   //经验增加值
    public int experienceLevel; //本次闯关，用户级别
    public int score;           //用户本次闯关所获得的分数
    public int leftDay;         //加成剩余天数
    public int experienceRankBefore;
    public int experienceRankAfter;

    public int experienceRankChange;
    //本次闯关结束后，用户排名等级的排名，与第一名相差的名次
    public int experienceDisparity;


    /**
     * One ranking row; upgrade holds one of the UPGRADE_* values, and customItemType one of the
     * ITEM_TYPE_* values, normal unless set.
     */
    public static class RankUserDTO implements Serializable {
        public static final int UPGRADE_UP = 1;
        public static final int UPGRADE_KEEP = 2;
        public static final int UPGRADE_DOWN = 3;

        public static final int ITEM_TYPE_NORMAL = 1;
        public static final int ITEM_TYPE_TITLE = 2;
        public static final int ITEM_TYPE_FOOT = 3;
        public static final int ITEM_TYPE_EMPTY = 4;

        public int rank;
        public int experienceValue;
        public String name;
        public String icon;
        public int online;
        public String userId;
        public String schoolId;
        public int upgrade;
        public int customItemType = ITEM_TYPE_NORMAL;
    }

    public List<RankUserDTO> experienceRank;


    public static boolean tryGoRanking(Activity activity, M_RaceRankInfo dto, int score) {
        if (dto == null) {
            return false;
        }
        // A gain of zero or less, like a null dto, means no navigation and a false result.
        if (dto.experienceAdd <= 0) {
            return false;
        }
        // The caller's object is changed in place, so the new score is both part of the JSON and
        // kept on dto afterwards.
        dto.score = score;
        XLRouteHelper.want("race/rankListResult")
                .param("PARAM_RESULT_DTO", JsonUtil.objectToJson(dto))
                .go(activity);
        return true;
    }

    public static boolean tryGoRanking(Activity activity, M_RaceRankInfo dto) {
        // This overload stores -1 as the score before navigating.
        return tryGoRanking(activity, dto, -1);
    }

}
