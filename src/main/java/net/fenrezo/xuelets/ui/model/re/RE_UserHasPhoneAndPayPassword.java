package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UserHasPhoneAndPayPassword extends RE_Result {

    /**
     * isExistPhone : 1
     * isExistPassword : 0
     * code : 1
     * msg : 调用成功
     * data : {}
     * bad : 0
     */

    public String isExistPhone;
    /**
     * Both flags are strings such as "1" or "0". Compare them with equals.
     */
    public String isExistPassword;
}
