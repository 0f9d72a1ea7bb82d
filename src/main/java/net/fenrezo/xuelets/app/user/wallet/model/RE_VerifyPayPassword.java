/*
 * Response that extends RE_Result with one boolean isRight field, which is false until it is set.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_VerifyPayPassword extends RE_Result {


    /**
     * isRight false
     */

    public boolean isRight;
}
