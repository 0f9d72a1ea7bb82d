/*
 * Server reply for a finished challenge: subject fields plus a nested wrapper with the overall
 * score, time, streak, rank and result, and one info block each for attacker and defender.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeResult extends RE_Result implements Serializable {


    public String subjectId;
    public String subjectName;
    public WrapperBean competitionResultDTO;

    public static class WrapperBean implements Serializable {
        public String subjectName;
        public String monthsubject;
        public DefendInfoBean attackInfo;
        public DefendInfoBean defendInfo;
        public int score;

        public int spendTime;
        public int continuityCorrect;
        /**
         * Integer rather than int, so it may be null when the reply has no rank.
         */
        public Integer rank;//	当前名次
        public int rankChange;
        public int result;
        public int challengeType;

        public static class DefendInfoBean implements Serializable {
            public String userName;
            public String userIcon;
            public String schoolName;
            public int score;// 挑战结果分数
            public String achieveIcon;
            public long spendTime;
            public int rate;//正确率
            public Integer rank;//名次
            public int dekaronResult; // 3表示放弃

            /**
             * True only when dekaronResult equals 3, which the field comment marks as giving up.
             */
            public boolean isGiveUp() {
                return dekaronResult == 3;
            }
        }
    }

}
