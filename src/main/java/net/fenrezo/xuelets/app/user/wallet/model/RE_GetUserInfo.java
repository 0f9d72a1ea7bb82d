/*
 * Response wrapping one M_User, held privately and read or replaced through getUser and setUser
 * with no checks.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserInfo extends RE_Result {
    private M_User user;

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }
}
