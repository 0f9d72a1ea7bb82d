/*
 * Holds an accountName string and an account string in public fields.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDrawHistoryAccount extends RE_Result {

    public String accountName;
    public String account;

}
