/*
 * Reply of a mobile charge: the phone number, amount and status, each held as a string and exposed
 * through a getter.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MobileCharge extends RE_Result {

    public String mobile;
    public String amount;
    public String status;

    public String getMobile() {
        return mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
