/*
 * Holds isHaveValidChild as a string flag, e.g. 1 in the sample, and does no conversion to
 * boolean.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ParentInit extends RE_Result {

    /**
     * isHaveValidChild : 1
     */

    private String isHaveValidChild;

    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }
}
