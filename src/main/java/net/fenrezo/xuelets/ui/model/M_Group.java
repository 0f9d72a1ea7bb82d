/*
 * Pairs a group name with its M_User members and a checked flag.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.common.login.model.M_User;

/**
 * A group of users to hand work to; isChecked is the local selection.
 */
public class M_Group implements Serializable {
    private String groupname;
    private List<M_User> users;
    /**
     * isChecked starts false and changes only through setIsChecked. It is kept apart from the
     * users list, so checking a group does not alter its members.
     */
    private boolean isChecked;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<M_User> getUsers() {
        return users;
    }

    public void setUsers(List<M_User> users) {
        this.users = users;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
