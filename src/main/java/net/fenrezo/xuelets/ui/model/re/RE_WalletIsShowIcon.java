package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * show is a boxed Boolean, so it can be null, and unboxing null throws NullPointerException.
 */
public class RE_WalletIsShowIcon extends RE_Result {


    /**
     * code : 1
     * show : false
     * msg : 调用成功
     * data : {"geekGroup":""}
     * bad : 0
     */

    public Boolean show;

}
