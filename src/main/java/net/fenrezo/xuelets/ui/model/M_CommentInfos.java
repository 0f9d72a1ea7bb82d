/*
 * Carries one answer comment as plain strings through plain getters and setters. Nothing is
 * validated, so each field is null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * One comment on a question's answer; userType "1" marks a teacher.
 */
public class M_CommentInfos implements Serializable {
    private String userName;
    private String userHead;
    /**
     * userType is a code compared as text. By this class's comment "1" marks a teacher, while
     * RE_CommentAnswer.CommentEntity documents "2" for the same role, so a check written for one
     * type does not carry over to the other.
     */
    private String userType;
    private String userPosition;
    private String commentContent;
    private String commentTime;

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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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
