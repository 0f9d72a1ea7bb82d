/*
 * Adds two strings to the common RE_Result reply: the parent's relation name and the mobile
 * number. Both are stored as given and are null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The signed-in parent's relation to the child and mobile number.
 */
public class RE_GetRelationAndMobile extends RE_Result {
    private String relationName;
    private String mobile;

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
