/*
 * Carries a subject id and whether the challenge targets a classmate; the subject id is fixed at
 * construction while the classmate flag can be changed afterwards.
 */
package net.fenrezo.xuelets.challenge.event;

public class ChallengeReduceCountEvent {
    private String subjectId;
    private boolean isChallengeClassmate;

    public ChallengeReduceCountEvent(String subjectId, boolean isChallengeClassmate) {
        this.subjectId = subjectId;
        this.isChallengeClassmate = isChallengeClassmate;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public boolean isChallengeClassmate() {
        return isChallengeClassmate;
    }

    public void setChallengeClassmate(boolean challengeClassmate) {
        isChallengeClassmate = challengeClassmate;
    }
}
