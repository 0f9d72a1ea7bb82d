/*
 * Holds a list of M_User entries in users, which is null until setUsers assigns it.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SearchUserByName extends RE_Result {

    private List<M_User> users;

    public List<M_User> getUsers() {
        return users;
    }

    public void setUsers(List<M_User> users) {
        this.users = users;
    }

}
