/*
 * Holds a game's name and its best score as two strings. maxScore is not parsed, so compare scores
 * numerically only after parsing, because as text "9" sorts after "10".
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * The best score of one synchronous-class game.
 */
public class M_SynClassScore implements Serializable {
    private String gameName;
    private String maxScore;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }
}
