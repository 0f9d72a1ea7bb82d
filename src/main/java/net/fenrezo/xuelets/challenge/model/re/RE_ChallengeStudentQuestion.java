/*
 * Reply of ChallengeApi.getChallengeStudentQuestion, holding both players' ChallengeStudentBean
 * entries, the question list, per-question defend results, ranks and scores. Its acccsId, aclId,
 * bookId and randomKey share names with parameters of submitChallengeQuestion.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class RE_ChallengeStudentQuestion extends RE_Result {

    /**
     * me : {}
     * classmate : {}
     */

    public ChallengeStudentBean me;
    public ChallengeStudentBean classmate;
    public ArrayList<M_ChallengeQuestion> questDTOs;
    public List<DefendAnswerResultBean> defendAnswerResults;
    public String acccsId;    //accId   成就id
    public String userIcon;   //userIcon  头像
    public String aclId;      //挑战Id
    public String bookId;     //课本Id
    public String randomKey;   //加密随机数
    public String userAchiveIcon;//成就头像
    public String userName;    //用户名
    public int attackerRank;   //攻击者排名
    public int defenderRank;   //防御者排名
    public int totalScore;      //总分数
    public int successScore;    //获得经验


    /**
     * ChallengeDetailHelper counts an entry toward rate and score only when rw is 1, but it adds
     * every entry's queTime.
     */
    public static class DefendAnswerResultBean {
        public String userId;
        public int score;
        public int rw;
        public long queTime;
    }
}
