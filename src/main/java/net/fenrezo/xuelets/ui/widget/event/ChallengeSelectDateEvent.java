/*
 * Serializable holder of a year, month and rank type as plain ints with getters and setters; no
 * range check is applied, so any value, including zero or negative, is kept as given.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

public class ChallengeSelectDateEvent implements Serializable {
    private int year;
    private int month;
    private int rankType;

    public ChallengeSelectDateEvent(int year, int month, int rankType) {
        this.year = year;
        this.month = month;
        this.rankType = rankType;
    }

    public int getMonth() {
        return month;
    }

    public int getRankType() {
        return rankType;
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
