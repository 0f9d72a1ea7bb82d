/*
 * Wraps a list of M_Group with a plain getter and setter, and an unset list reads as null.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Group;

public class RE_GetGroups extends RE_Result {
    private List<M_Group> groups;

    public List<M_Group> getGroups() {
        return groups;
    }

    public void setGroups(List<M_Group> groups) {
        this.groups = groups;
    }
}
