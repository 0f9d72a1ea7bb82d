/*
 * Holds a list of M_CommitUser under theirWorks, and the getter returns the stored list itself,
 * not a copy.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CommitUser;

public class RE_GetWorkCommunation extends RE_Result {
    private List<M_CommitUser> theirWorks;

    public List<M_CommitUser> getTheirWorks() {
        return theirWorks;
    }

    public void setTheirWorks(List<M_CommitUser> theirWorks) {
        this.theirWorks = theirWorks;
    }
}
