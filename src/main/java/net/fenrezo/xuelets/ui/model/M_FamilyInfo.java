/*
 * Holds one family member's name and head picture as plain strings. Each getter returns what its
 * setter stored, and a field is null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A family member shown with an invitation.
 */
public class M_FamilyInfo implements Serializable {
    private String userName;
    private String userHead;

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
