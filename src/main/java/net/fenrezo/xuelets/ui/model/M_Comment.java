/*
 * Holds one comment as plain strings for display, with nothing parsed or checked, so each getter
 * returns exactly what its setter last stored and a field stays null until set. Being
 * Serializable, it can travel inside the comment list of M_CommitUser when that object is
 * serialized.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * One comment under an answer: the commenter, the text and its time.
 */
public class M_Comment implements Serializable {
    private String userName;
    private String userHeadUrl;
    private String userPosition;
    private String commentContent;
    /**
     * commentTime is kept as text, not as a date, so any ordering or formatting is left to the
     * caller.
     */
    private String commentTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
