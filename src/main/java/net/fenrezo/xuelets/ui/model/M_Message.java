package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * The newest notification message: its sender's icon and its text.
 */
public class M_Message implements Serializable {
    private String userIcon;
    private String content;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
