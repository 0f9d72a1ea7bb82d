/*
 * Holds the fields of an update notice as text: version, description, upgrade and force flags, and
 * two URLs, each with a getter and setter.
 */
package net.fenrezo.xuelets.ui.model;

public class M_UpDetail {

    /**
     * upexplain :版本更新描述
     * upgrade : 1
     * force : 1
     * upgradeurl : 应用市场url
     * guideurl : 新功能使用指南url
     */

    private String ver;
    private String upexplain;
    /**
     * The upgrade and force flags are strings, shown as 1 in the sample, so decisions on them must
     * compare text rather than test a boolean.
     */
    private String upgrade;
    private String force;
    private String upgradeurl;
    private String guideurl;

    /**
     * ver has no entry in the sample above; it is null until set.
     */
    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUpexplain() {
        return upexplain;
    }

    public void setUpexplain(String upexplain) {
        this.upexplain = upexplain;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    public void setUpgradeurl(String upgradeurl) {
        this.upgradeurl = upgradeurl;
    }

    public String getGuideurl() {
        return guideurl;
    }

    public void setGuideurl(String guideurl) {
        this.guideurl = guideurl;
    }
}
