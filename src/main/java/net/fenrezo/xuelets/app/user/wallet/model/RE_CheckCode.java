/*
 * Response that extends RE_Result with a private isCheck string, read and written through a plain
 * getter and setter.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckCode extends RE_Result {
    private String isCheck;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String check) {
        isCheck = check;
    }
}
