/*
 * Holds firstShared as a string flag, e.g. 0 in the sample, and does no parsing.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IsFirstShared extends RE_Result {

    /**
     * firstShared : 0
     */

    private String firstShared;

    public String getFirstShared() {
        return firstShared;
    }

    public void setFirstShared(String firstShared) {
        this.firstShared = firstShared;
    }
}
