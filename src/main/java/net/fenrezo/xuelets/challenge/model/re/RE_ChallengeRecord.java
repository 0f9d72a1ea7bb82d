/*
 * Reply of ChallengeApi.challengeAttackAndDefenseRecord, carrying a list of M_ChallengeRecord
 * entries with a subject name, two flags and a cloud cost.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.M_ChallengeRecord;

public class RE_ChallengeRecord extends RE_Result {
    public boolean challenge;   //是否是挑战（砍人）记录
    public String subjectName;
    public boolean received;    //是否领取奖励
    public int consumeIntegration; //砍人需要花费云朵数
    public List<M_ChallengeRecord> challengeList;
}
