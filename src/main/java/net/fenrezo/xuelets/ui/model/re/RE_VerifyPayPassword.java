package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * isRight is a primitive boolean, so it reads false, never null, until set.
 */
public class RE_VerifyPayPassword extends RE_Result {
    /**
     * code : 1
     * isRight : false
     * msg : 调用成功
     * data : {}
     * bad : 0
     */

    public boolean isRight;
}
