package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Reply of member/updateUserInfo: the user's new head picture.
 */
public class RE_UpdateUserInfo extends RE_Result {
    private String userHead;

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
