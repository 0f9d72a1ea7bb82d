/*
 * Response with two string flags, isExistPhone and isExistPassword; the sample shows them as "1"
 * and "0".
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UserHasPhoneAndPayPassword extends RE_Result {

    /**
     * isExistPhone : 1
     * isExistPassword : 0
     */

    public String isExistPhone;
    public String isExistPassword;
}
