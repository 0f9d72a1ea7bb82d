/*
 * Response that extends RE_Result with a single isSetup string field.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChangePayPassword extends RE_Result {


    /**
     * isSetup : 00
     */

    public String isSetup;
}
