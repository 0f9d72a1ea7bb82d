/*
 * Reply of ChallengeApi.getRankAward, holding an award message and a list of ChallengeAward items
 * behind private fields; getAwards hands out the stored list itself, so edits to it change this
 * object.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

public class ReGetAward extends RE_Result {

    private String awardMessage;
    private List<ChallengeAward> awards;

    public String getAwardMessage() {
        return awardMessage;
    }

    public List<ChallengeAward> getAwards() {
        return awards;
    }

    public void setAwardMessage(String awardMessage) {
        this.awardMessage = awardMessage;
    }

    public void setAwards(List<ChallengeAward> awards) {
        this.awards = awards;
    }
}
