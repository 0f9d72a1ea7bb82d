/*
 * A serializable holder for one server achievement, read and written through plain getters and
 * setters. ChallengeAward(ChallengeServerAchieve) copies its id, name, summary and big icon into a
 * dialog award.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

/**
 * An achievement as the server sends it (name, summary and its icons).
 */
public class ChallengeServerAchieve implements Serializable {
    private String id;
    private String name;
    private String summary;
    /**
     * The small icon; the award constructor does not read it.
     */
    private String icon;
    /**
     * The large icon, which becomes ChallengeAward's awardIcon.
     */
    private String bigIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }
}
