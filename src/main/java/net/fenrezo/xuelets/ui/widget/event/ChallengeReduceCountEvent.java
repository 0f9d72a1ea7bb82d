/*
 * Holds a subject id and a challenge-student flag, both set in the constructor; only the flag has
 * a setter, so the id stays fixed once the event is built.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class ChallengeReduceCountEvent {
    private String subjectId;
    private boolean isChallengeStudent;

    public ChallengeReduceCountEvent(String subjectId, boolean isChallengeStudent) {
        this.subjectId = subjectId;
        this.isChallengeStudent = isChallengeStudent;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public boolean isChallengeStudent() {
        return isChallengeStudent;
    }

    public void setChallengeStudent(boolean challengeStudent) {
        isChallengeStudent = challengeStudent;
    }
}
