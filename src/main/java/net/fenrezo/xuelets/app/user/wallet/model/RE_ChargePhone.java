/*
 * Reply to a phone charge request, with the isCharge flag and a related id held as strings.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChargePhone extends RE_Result {

    public String isCharge;
    public String relateId;

    public String getIsCharge() {
        return isCharge;
    }

    public String getRelateId() {
        return relateId;
    }
}
