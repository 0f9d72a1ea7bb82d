/*
 * Response that extends RE_Result with a private isSend string, read and written through a plain
 * getter and setter.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SendMessage extends RE_Result {
    private String isSend;

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String send) {
        isSend = send;
    }
}
