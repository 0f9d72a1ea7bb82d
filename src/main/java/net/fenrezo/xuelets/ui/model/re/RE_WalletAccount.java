/*
 * Exposes accountDTO as a public M_WalletAccount with no accessors, so callers read or replace it
 * directly.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WalletAccount;

public class RE_WalletAccount extends RE_Result {
    /**
     * code : 1
     * accountDTO : {"id":"4","updateTime":"2016-04-20 14:05:59","userId":null,"withdrawTimeBegin":null,"accountMoney":"0","appType":"2"}
     * msg : 调用成功
     * data : {}
     * bad : 0
     */

    public M_WalletAccount accountDTO;
}
