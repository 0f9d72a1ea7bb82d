/*
 * Extends RE_Result with a list of M_Active; the getter returns the same list instance the setter
 * stored, or null if none was set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Active;

public class RE_GetActiveList extends RE_Result {


    private List<M_Active> activeList;

    public List<M_Active> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<M_Active> activeList) {
        this.activeList = activeList;
    }
}
