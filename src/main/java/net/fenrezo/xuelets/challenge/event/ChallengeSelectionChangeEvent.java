/*
 * Carries a ChallengeRankSelectorHelper along with two flags saying whether the rank type changed
 * and whether the data changed. All three values are set in the constructor and can each be
 * replaced later through their setters, so a receiver sees whatever the sender last assigned.
 */
package net.fenrezo.xuelets.challenge.event;

import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;

public class ChallengeSelectionChangeEvent {

    private ChallengeRankSelectorHelper helper;
    /**
     * Independent of isDataChange; both flags can be true, false or mixed in one event.
     */
    private boolean isRankTypeChange;
    private boolean isDataChange;

    public ChallengeSelectionChangeEvent(ChallengeRankSelectorHelper helper, boolean isRankTypeChange, boolean isDataChange) {
        this.helper = helper;
        this.isRankTypeChange = isRankTypeChange;
        this.isDataChange = isDataChange;
    }

    public ChallengeRankSelectorHelper getHelper() {
        return helper;
    }

    public boolean isDataChange() {
        return isDataChange;
    }

    public boolean isRankTypeChange() {
        return isRankTypeChange;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }

    public void setHelper(ChallengeRankSelectorHelper helper) {
        this.helper = helper;
    }

    public void setRankTypeChange(boolean rankTypeChange) {
        isRankTypeChange = rankTypeChange;
    }
}
