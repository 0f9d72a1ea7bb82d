/*
 * Holds a correction's text, praise status and score as plain strings; nothing here checks or
 * converts them, so each getter returns exactly what its setter last stored, or null.
 */
package net.fenrezo.xuelets.ui.model;

public class M_CorrectInfo {
    private String context;
    private String praiseStatus;
    private String score;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
