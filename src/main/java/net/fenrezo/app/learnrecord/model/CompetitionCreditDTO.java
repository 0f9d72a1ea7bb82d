package net.fenrezo.app.learnrecord.model;

/**
 * updateTime may contain a line break between its date part and its time part.
 */
public class CompetitionCreditDTO {

    /**
     * updateTime : 2018.01.01\n00:30
     * dispalyName : 累计分
     * score : 99
     * weekly : 1000
     * date : 2018
     */

    public String updateTime;
    public String dispalyName;
    public String scoreCycle;
    public int score;
    public String weekly;
    public String date;
}
