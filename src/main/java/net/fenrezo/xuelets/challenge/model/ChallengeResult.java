/*
 * Holds the reply to a challenge-result query: a wrapper with the attacker's and defender's info,
 * rank change, outcome, score and subject, plus two top-level strings. Either side's info can be
 * turned into a ChallengerInfo through toChallengeInfo. That method copies each field one to one,
 * except spendTime, which is parsed to an int.
 */
package net.fenrezo.xuelets.challenge.model;

import net.fenrezo.xuelets.ui.model.ChallengerInfo;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.RE_Result;

public class ChallengeResult extends RE_Result {

    public WrapperBean competitionResultDTO;
    public String acUrl;
    public String source;

    public static class WrapperBean {

        /**
         * The attacker uses the same DefendInfoBean shape as the defender, so both sides carry
         * identical fields.
         */
        public DefendInfoBean attackInfo;

        public DefendInfoBean defendInfo;
        public String rankChange;
        public int result;
        public int score;
        public String challengeType;//挑战类别：2为列表班级同学
        public String subjectName;
        public String monthsubject;

        public static class DefendInfoBean {
            public String achieveIcon;
            public String rank;
            public String rate;
            public String schoolName;
            public String spendTime;
            public String userIcon;
            public String userName;

            public ChallengerInfo toChallengeInfo() {
                ChallengerInfo challengerInfo = new ChallengerInfo();
                challengerInfo.setAchieveIcon(achieveIcon);
                challengerInfo.setRank(rank);
                challengerInfo.setRightRate(rate);
                challengerInfo.setSchoolName(schoolName);
                // spendTime arrives as a string and becomes the integer cost time, which
                // ChallengeResultHelper later reads into its total time.
                challengerInfo.setCostTime(ConvertUtil.toInt(spendTime));
                challengerInfo.setIcon(userIcon);
                challengerInfo.setUserName(userName);
                return challengerInfo;
            }
        }
    }
}
