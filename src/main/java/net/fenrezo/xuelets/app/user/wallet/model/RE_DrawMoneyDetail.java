/*
 * Reply with one withdrawal's details: the receiving account's name and number, the amount, fee,
 * real amount and deal status. All are strings, so any arithmetic needs parsing first, and
 * realAmount is read as sent rather than computed from amount and fee here.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DrawMoneyDetail extends RE_Result {

    public String accountName;
    public String account;
    public String amount;
    public String fee;
    public String realAmount;
    public String dealStatus;

    public String getAccountName() {
        return accountName;
    }

    public String getAccount() {
        return account;
    }

    public String getAmount() {
        return amount;
    }

    public String getFee() {
        return fee;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getDealStatus() {
        return dealStatus;
    }
}
