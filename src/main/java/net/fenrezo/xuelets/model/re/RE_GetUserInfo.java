/*
 * Response holder for one M_User from the login model, read and written unchanged.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_User;

public class RE_GetUserInfo extends RE_Result {
	private M_User user;

	public M_User getUser() {
		return user;
	}

	public void setUser(M_User user) {
		this.user = user;
	}
}
