/*
 * Serializable bean describing one challenger: name, icons, rank, school, right rate and time
 * spent. Every value is text except costTime, and the class computes nothing beyond plain get and
 * set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

public class ChallengerInfo implements Serializable {
    private String userName;
    private String icon;
    private String achieveIcon;
    private String rank;
    /**
     * The only numeric field; it reads 0 until a setter supplies a value.
     */
    private int costTime;
    private String schoolName;
    /**
     * Held as text, so any percentage math must parse it first.
     */
    private String rightRate;

    public String getAchieveIcon() {
        return achieveIcon;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getRank() {
        return rank;
    }

    public String getRightRate() {
        return rightRate;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUserName() {
        return userName;
    }

    public void setAchieveIcon(String achieveIcon) {
        this.achieveIcon = achieveIcon;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
