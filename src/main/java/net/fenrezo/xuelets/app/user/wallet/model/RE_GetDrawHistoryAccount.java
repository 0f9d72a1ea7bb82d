/*
 * Response carrying an account string and an account-name string as public fields.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDrawHistoryAccount extends RE_Result {

    public String account;
    public String accountName;
}
