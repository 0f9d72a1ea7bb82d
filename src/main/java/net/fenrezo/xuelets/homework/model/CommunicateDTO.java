/*
 * A plain model for one homework talk message, filled by the server's data through its setters and
 * read by the message list. commentId, workId and workItemId place the message, and userId,
 * userName and userIcon describe its writer. targetList holds the mentioned users. sendFailed is a
 * flag set on the phone only.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

/**
 * One message of the talk about a homework item: who wrote it, when (milliseconds), its text and
 * the users it mentions. sendFailed is kept on the phone only, for a message the server did not take.
 */
public class CommunicateDTO {
    private String commentId;
    private String workId;
    private String workItemId;
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * Holds the message text despite the field's name.
     */
    private String context;
    private long commentTime;
    /**
     * May be null when a message mentions no one and the server leaves the list out.
     */
    private List<TargetUserDTO> targetList;
    /**
     * The transient modifier keeps the flag out of Java serialization. Every new or parsed
     * instance starts with false until setSendFailed(true) marks a message that did not go
     * through.
     */
    private transient boolean sendFailed;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkItemId() {
        return workItemId;
    }

    public void setWorkItemId(String workItemId) {
        this.workItemId = workItemId;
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

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public List<TargetUserDTO> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<TargetUserDTO> targetList) {
        this.targetList = targetList;
    }

    public boolean isSendFailed() {
        return sendFailed;
    }

    public void setSendFailed(boolean sendFailed) {
        this.sendFailed = sendFailed;
    }
}
