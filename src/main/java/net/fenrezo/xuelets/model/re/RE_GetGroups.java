/*
 * Extends RE_Result with a list of M_Group, returned as the same instance setGroups stored, or
 * null before that call.
 */
package net.fenrezo.xuelets.model.re;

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
