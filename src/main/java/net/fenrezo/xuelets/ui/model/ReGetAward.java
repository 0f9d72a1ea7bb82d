/*
 * Adds a list of ChallengeAward to RE_Result. The getter returns the held list itself, which is
 * null until setAwards runs.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

public class ReGetAward extends RE_Result {
    private List<ChallengeAward> awards;

    public List<ChallengeAward> getAwards() {
        return awards;
    }

    public void setAwards(List<ChallengeAward> awards) {
        this.awards = awards;
    }
}
