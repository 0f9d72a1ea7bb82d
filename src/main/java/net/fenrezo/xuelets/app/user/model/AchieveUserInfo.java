/*
 * Carries the user whose achievements a screen shows. It is Serializable, so it can be passed as
 * an extra. Every field is a String with a plain getter and setter, and nothing is validated.
 */
package net.fenrezo.xuelets.app.user.model;

import java.io.Serializable;

/**
 * The user whose achievements a screen shows: name, icon, school, class and ranking.
 */
public class AchieveUserInfo implements Serializable {
    /**
     * Kept as text like every other field here.
     */
    private String id;
    private String studentName;
    private String studentIcon;
    private String schoolName;
    private String className;
    /**
     * Rank and score are held as strings; callers that need numbers must parse them.
     */
    private String rank;
    private String score;
    /**
     * Stored as a single string; this class does not interpret its contents.
     */
    private String userAchieve;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserAchieve() {
        return userAchieve;
    }

    public void setUserAchieve(String userAchieve) {
        this.userAchieve = userAchieve;
    }
}
