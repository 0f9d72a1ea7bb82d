/*
 * Holds the result of a family-invitation lookup: how the target was given, the target id, the
 * relative's name, and the found user's id, name and head picture. All of these are plain strings.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * The user found for a family invitation; inviteType "0" means the target is a user id.
 */
public class M_RelationInfo implements Serializable {
    /**
     * inviteType is compared as text. Only "0" is described, so any other value says nothing about
     * what targetUserId holds.
     */
    private String inviteType;
    /**
     * targetUserId is kept separately from userId, and neither is copied from the other here.
     */
    private String targetUserId;
    private String relativeName;
    private String userId;
    private String userName;
    private String userHead;

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
