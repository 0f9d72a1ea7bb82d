/*
 * Question set for a challenge between the user and a classmate: both sides' ChallengeStudentBean,
 * the questions, randomKey, bookId and the defender's earlier answers.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;

public class RE_ChallengeStudentQuestion extends RE_Result {
    public String userName;
    public String userIcon;
    public String userAchiveIcon;
    public String aclId;
    public String acccsId;

    public ChallengeStudentBean me;
    public ChallengeStudentBean classmate;

    public ArrayList<M_ChallengeQuestion> questDTOs;
    public String randomKey;
    public List<DefendAnswerResultBean> defendAnswerResults;
    public String bookId;

    /**
     * One answer result: a user id, a queTime string and an int rw whose values this class does
     * not define.
     */
    public static class DefendAnswerResultBean {
        public String userId;
        public String queTime;
        public int rw;
    }
}
