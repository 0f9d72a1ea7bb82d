/*
 * Question set returned by ChallengeApi.getChallengeQuestion and activitiesChallenge; its
 * randomKey matches the randomKey parameter that submitChallengeQuestion also takes.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class RE_ChallengeQuestion extends RE_Result {
    public String bookId;
    public String subjectId;   //学科Id
    public int questionCount;  //题目数量
    public String randomKey;   //加密随机数
    public ArrayList<M_ChallengeQuestion> questionList;
}
