/*
 * Holds one text value beside the RE_Result fields, read and written as a String with no
 * conversion to a boolean here.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ParentInit extends RE_Result {
    private String isHaveValidChild;

    public String getIsHaveValidChild() {
        return this.isHaveValidChild;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }
}
