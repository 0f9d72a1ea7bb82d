/*
 * Holds one practice of a magic-work unit as two strings, the practice time and the score. Neither
 * is parsed or checked, and each stays null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * One practice of a magic-work unit.
 */
public class M_MagicWorkLog implements Serializable {
    private String practiceTime;
    private String score;

    public String getPracticeTime() {
        return practiceTime;
    }

    public void setPracticeTime(String practiceTime) {
        this.practiceTime = practiceTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
