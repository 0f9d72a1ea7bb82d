/*
 * Server reply carrying a ChallengeServerAchieve together with an achieved count and a rank,
 * exposed through plain getters and setters on top of the RE_Result base.
 */
package net.fenrezo.xuelets.challenge.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReShowAchieve extends RE_Result {
    private ChallengeServerAchieve achieve;
    private int achievedCount;
    private int rank;

    public ChallengeServerAchieve getAchieve() {
        return achieve;
    }

    public void setAchieve( ChallengeServerAchieve achieve ) {
        this.achieve = achieve;
    }

    public int getAchievedCount() {
        return achievedCount;
    }

    public void setAchievedCount( int achievedCount ) {
        this.achievedCount = achievedCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank( int rank ) {
        this.rank = rank;
    }
}
