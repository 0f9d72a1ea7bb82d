package net.fenrezo.im.model;

import java.io.Serializable;

/**
 * A user the server names by id (chat/selectHeadPhoto) who is not in the local contacts.
 */
public class ServerUser implements Serializable {
    private String userId;
    private String realName;
    private String icon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
