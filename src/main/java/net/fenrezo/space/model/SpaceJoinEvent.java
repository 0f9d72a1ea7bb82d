/*
 * Carries a space id with its attention status and, optionally, an apply flag; each constructor
 * fills only the fields it takes, leaving the rest null.
 */
package net.fenrezo.space.model;

public class SpaceJoinEvent {
    public String spaceId;
    public String attentionStatus;
    public String isCanApply; // 是否能申请

    public SpaceJoinEvent() {
    }

    public SpaceJoinEvent(String id, String attentionStatus) {
        this.spaceId = id;
        this.attentionStatus = attentionStatus;
    }

    public SpaceJoinEvent(String id, String attentionStatus, String isCanApply) {
        this.spaceId = id;
        this.attentionStatus = attentionStatus;
        this.isCanApply = isCanApply;
    }
}
