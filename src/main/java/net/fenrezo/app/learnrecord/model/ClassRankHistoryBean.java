/*
 * One student's row in the class rank history. The three level counts and praiseCount are Strings
 * while rankLevel is an int, so any arithmetic on the counts needs parsing first.
 */
package net.fenrezo.app.learnrecord.model;

public class ClassRankHistoryBean {

    /**
     * level3Count : 67
     * level2Count : 13
     * level1Count : 9
     * rankLevel : 1
     * icon : 650f4232758befbc1776953c0237d5f9
     * studentId : 10011
     * praiseCount : 89
     */

    public String level3Count;
    public String level2Count;
    public String level1Count;
    public int rankLevel;
    public String icon;
    public String studentId;
    public String studentName;
    public String praiseCount;

}
