/*
 * Response that carries one M_RelationInfo, reached through a plain getter and setter on top of
 * RE_Result.
 */
package net.fenrezo.xuelets.ui.model.re;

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
