/*
 * Response holder for one M_RelationInfo object; the getter returns null until setRelationInfo has
 * stored a value.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_RelationInfo;

public class RE_GetTargetUserInfo extends RE_Result {
    private M_RelationInfo relationInfo;

    public M_RelationInfo getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(M_RelationInfo relationInfo) {
        this.relationInfo = relationInfo;
    }
}
