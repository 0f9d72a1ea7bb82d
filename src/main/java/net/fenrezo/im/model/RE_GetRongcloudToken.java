/*
 * Holds the RongCloud token string returned in this result, read and written through its getter
 * and setter.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetRongcloudToken extends RE_Result {
    /**
     * rongyToken : <RONGCLOUD_TOKEN>
     */

    private String rongyToken;

    public String getRongyToken() {
        return rongyToken;
    }

    public void setRongyToken(String rongyToken) {
        this.rongyToken = rongyToken;
    }
}
