package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A student who has not handed in the work yet.
 */
public class M_UnCommitUser implements Serializable {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
