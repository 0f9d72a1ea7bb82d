/*
 * Holds one taken challenge as its end time and score, both plain strings stored as given and null
 * until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * One challenge a student took.
 */
public class M_Record implements Serializable {
    private String endTime;
    private String score;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
