package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * The record made of one magic-work practice: its score and the challenge it belongs to.
 */
public class M_MagicRecordInfo implements Serializable {
    private String challengeId;
    private String score;
    private String scorecontext;

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScorecontext() {
        return scorecontext;
    }

    public void setScorecontext(String scorecontext) {
        this.scorecontext = scorecontext;
    }
}
