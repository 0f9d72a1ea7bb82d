/*
 * Holds one text flag beside the RE_Result fields; it is a String, not a boolean, so callers
 * compare its text themselves.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HaveBlueMoon extends RE_Result {
    private String haveBlueMoon;

    public String getHaveBlueMoon() {
        return this.haveBlueMoon;
    }

    public void setHaveBlueMoon(String haveBlueMoon) {
        this.haveBlueMoon = haveBlueMoon;
    }
}
