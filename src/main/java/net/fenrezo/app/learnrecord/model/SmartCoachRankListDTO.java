/*
 * Flat row of ranking data for one student: identity, school and grade names, a rank, a use time
 * string and two integer levels.
 */
package net.fenrezo.app.learnrecord.model;

public class SmartCoachRankListDTO {

    public String studentId;
    public String studentIcon;
    public int rank;
    public String studentName;
    public String schoolName;
    public String gradeName;
    public String useTime;
    public int degree;
    public int colorLevel;
}
