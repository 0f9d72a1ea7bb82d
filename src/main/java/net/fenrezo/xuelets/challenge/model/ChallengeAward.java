/*
 * A serializable model for one reward-dialog award, filled either by its setters or by one of two
 * copy constructors. Each constructor maps a different source's fields onto the same name,
 * description and icon, so the dialogs read any award the same way.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

/**
 * One award shown in the reward dialogs: from the server's award list, from a challenge's accumulated award
 * (AccAwardDTO) or from a newly reached achievement.
 */
public class ChallengeAward implements Serializable {
    private String id;
    private String awardName;
    private String awardDesc;
    private String awardIcon;
    /** 2: clouds (awardCount of them) */
    private int awardType;
    /** 3: a monthly rank award */
    private int awardFrom;
    private int awardCount;

    public ChallengeAward() {
    }

    /**
     * The accumulated award's instructions become the description and its image becomes the icon.
     * Id, awardType and awardFrom keep their defaults (null, 0 and 0), so a dialog cannot treat
     * such an award as clouds (type 2) or as a monthly rank award (from 3).
     */
    public ChallengeAward(AccAwardDTO dto) {
        awardName = dto.awardName;
        awardDesc = dto.instructions;
        awardIcon = dto.awardImage;
        awardCount = dto.awardCount;
    }

    /**
     * Copies only the identity and text of the achievement, and takes the big icon rather than the
     * small one. awardCount stays 0 and awardType stays 0, so an achievement award never counts as
     * clouds.
     */
    public ChallengeAward(ChallengeServerAchieve achieve) {
        id = achieve.getId();
        awardName = achieve.getName();
        awardDesc = achieve.getSummary();
        awardIcon = achieve.getBigIcon();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public int getAwardFrom() {
        return awardFrom;
    }

    public void setAwardFrom(int awardFrom) {
        this.awardFrom = awardFrom;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }
}
