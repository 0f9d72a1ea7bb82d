/*
 * Same shape as the class-based user result: RE_Result plus one M_User list, which is null until
 * set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_User;

public class RE_GetUsersByGroup extends RE_Result {
	private List<M_User> users;

	public List<M_User> getUsers() {
		return users;
	}

	public void setUsers(List<M_User> users) {
		this.users = users;
	}
	
}
