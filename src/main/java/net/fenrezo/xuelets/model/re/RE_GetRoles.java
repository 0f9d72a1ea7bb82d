/*
 * Response holder whose list of M_User entries is kept in the field named users, with a matching
 * getter and setter.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.login.model.M_User;

public class RE_GetRoles extends RE_Result {
    private List<M_User> users;

    public List<M_User> getUsers() {
        return users;
    }

    public void setUsers(List<M_User> users) {
        this.users = users;
    }
}
