/*
 * Response holder for one token string, kept under the field name rongyToken and returned
 * unchanged.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetRongcloudToken extends RE_Result {
    private String rongyToken;

    public String getRongyToken() {
        return rongyToken;
    }

    public void setRongyToken(String rongyToken) {
        this.rongyToken = rongyToken;
    }
}
