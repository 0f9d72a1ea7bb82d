/*
 * Result type carrying an experience level, a lock state, the days left and a list of ranked
 * users.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupRank extends RE_Result {

    /**
     * The three status codes are distinct ints (0, 1 and 2), so compare status values against
     * these constants.
     */
    public static final int RANK_STATUS_LOCK = 0;//锁定
    public static final int RANK_STATUS_UN_LOCK = 1;//未锁定
    public static final int RANK_STATUS_RESULTING = 2;//今日刚结束，正计算数据中


    public Wrapper wrapper;

    public static class Wrapper {
        public int experienceLevel;
        /**
         * This field is an int rather than a boolean, so it can hold any of the three RANK_STATUS
         * codes above.
         */
        public int isLock;
        public int leftDay;
        public List<M_RaceRankInfo.RankUserDTO> experienceRank;

    }

}
