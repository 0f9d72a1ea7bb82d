/*
 * Holds one achievement as public fields, read through Achieve. getBigIcon and getSummary return
 * their fields unchanged.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * One achievement as the server sends it (achieve/getAllAchieve).
 */
public class ServerAchieve {
    public String id;
    public String title;
    public String bigIcon;
    public String summary;
    public long createTime;
    public String endTime;
    /**
     * Starts at 1 rather than 0 unless it is assigned.
     */
    public int backGround = 1;
    public boolean cumulate;
    public int level;
    public int score;
    /**
     * The only field Achieve writes, through setShowStatus.
     */
    public boolean showStatus;

    public String getBigIcon() {
        return bigIcon;
    }

    public String getSummary() {
        return summary;
    }
}
