/*
 * Holds one text flag beside the RE_Result fields, kept as a String, so callers must compare its
 * text rather than read a boolean.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IsFirstShared extends RE_Result {
    private String firstShared;

    public String getFirstShared() {
        return this.firstShared;
    }

    public void setFirstShared(String firstShared) {
        this.firstShared = firstShared;
    }
}
