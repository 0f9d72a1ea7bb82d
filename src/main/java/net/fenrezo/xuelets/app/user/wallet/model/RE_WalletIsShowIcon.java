/*
 * Response with a boxed Boolean show field, so the field stays null when it is never set.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WalletIsShowIcon extends RE_Result {
    public Boolean show;
}
