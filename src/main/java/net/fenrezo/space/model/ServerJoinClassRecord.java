/*
 * Holds one join request: the applicant's id, name, icon and introduction, a numeric status and a
 * creation time. It has no fastjson annotation, and every field has both a public getter and a
 * public setter.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A student's application to join a class, as the server lists it.
 */
public class ServerJoinClassRecord implements Serializable {

    private String id;
    private String userId;
    private String userName;
    private String userIcon;
    private String introduce;
    /**
     * When unset, status defaults to 0 and createTime to 0L. createTime is a long here, whereas
     * M_Evaluation keeps its createTime as text.
     */
    private int status;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
