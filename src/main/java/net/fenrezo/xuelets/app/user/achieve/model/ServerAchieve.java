package net.fenrezo.xuelets.app.user.achieve.model;

/**
 * One achievement as the server sends it (achieve/getAllAchieve).
 */
public class ServerAchieve {
    public String bigIcon;
    public String summary;

    public String getBigIcon() {
        return bigIcon;
    }

    public String getSummary() {
        return summary;
    }
}
