/*
 * Holds isSend as a string flag, e.g. 1 in the sample, and does no parsing.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SendMessage extends RE_Result {

    /**
     * isSend : 1
     */

    private String isSend;

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }
}
