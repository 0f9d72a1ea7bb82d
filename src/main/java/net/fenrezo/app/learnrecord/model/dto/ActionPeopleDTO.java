/*
 * Plain holder for a user name and an avatar string, both null until set.
 */
package net.fenrezo.app.learnrecord.model.dto;

/**
 * One person the student interacted with.
 */
public class ActionPeopleDTO {
    private String userName;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
