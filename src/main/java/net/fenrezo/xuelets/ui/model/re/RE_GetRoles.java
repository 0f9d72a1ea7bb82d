/*
 * Response that holds a list of M_User entries, kept as an ArrayList behind a plain getter and
 * setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetRoles extends RE_Result {

    private ArrayList<M_User> users;

    public ArrayList<M_User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<M_User> users) {
        this.users = users;
    }
}
