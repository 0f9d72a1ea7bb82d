/*
 * Response to a draw-money request, adding a result string and an id to RE_Result.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ApplyDrawMoney extends RE_Result {


    /**
     * result : 1
     */

    public String result;
    public String id;
}
