package net.fenrezo.app.learnrecord.model;

/**
 * performanceLevel is a letter string (B in the sample), and rankLevel is an int.
 */
public class ClassRankDayBean {

    /**
     * performanceLevel : B
     * rankLevel : 1
     * icon : 650f4232758befbc1776953c0237d5f9
     * studentId : 10011
     * praiseCount : 1
     * isUp : true
     */

    public String performanceLevel;
    public int rankLevel;
    public String icon;
    public String studentId;
    public String studentName;
    public int praiseCount;
    public boolean isUp;

}
