/*
 * Holds six independent string fields, each with a plain getter and setter and no parsing, checks
 * or defaults, so every field is null until its setter runs.
 */
package net.fenrezo.xuelets.model;

public class M_UpDetail {
    /**
     * Kept as text rather than a boolean, and nothing here converts it, so the caller decides
     * which strings count as set.
     */
    private String force;
    private String guideurl;
    private String upexplain;
    private String upgrade;
    private String upgradeurl;
    private String ver;

    public String getForce() {
        return force;
    }

    public String getGuideurl() {
        return guideurl;
    }

    public String getUpexplain() {
        return upexplain;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public String getVer() {
        return ver;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setGuideurl(String guideurl) {
        this.guideurl = guideurl;
    }

    public void setUpexplain(String upexplain) {
        this.upexplain = upexplain;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
