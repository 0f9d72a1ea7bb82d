/*
 * Monthly challenge summary for a student: a statistics DTO, classmate list, and score, rank, icon
 * and count values as public fields, with int fields reading 0 when absent.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ChallengeClassmate;

public class RE_ChallengeStudentMonth extends RE_Result {
    public AcccStatisticsDTO acccStatisticsDTO;
    public List<M_ChallengeClassmate> challengeClasmate;
    public int challengeMateCount;
    public int score;
    public int globalRank;
    public String achieveIcon;
    public String userIcon;
    public int cloudCount;
    public int consumeIntegration;//今日参加挑战所消耗的积分

    /**
     * Monthly statistics whose score and cloudCount are separate from the outer fields of the same
     * names; nothing keeps them equal.
     */
    public static class AcccStatisticsDTO {
        public String userId;
        public int score;
        public int grade;
        public int cloudCount;
        public int attackCount;
        public int defendCount;
        public int attackSuccCount;
        public int defendSuccCount;
        public String monthsubject;//如201606, 201607 201601
    }
}
