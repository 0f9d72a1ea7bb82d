/*
 * Carries one response that splits users into a committed list and an uncommitted list, with a
 * single dashboard object, on top of what RE_Result holds. Every field starts null and changes
 * only through its setter. Getters return the stored reference itself, so changes made to a
 * returned list show up in this object.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_Dashboard;
import net.fenrezo.xuelets.ui.model.M_UnCommitUser;

public class RE_GetWorkFinishStatus extends RE_Result {
    /**
     * Kept apart from unCommitUsers with a different element type; nothing here checks that a user
     * appears in only one of the two lists.
     */
    private List<M_CommitUser> commitUsers;
    private M_Dashboard dashboard;
    private List<M_UnCommitUser> unCommitUsers;

    public List<M_CommitUser> getCommitUsers() {
        return this.commitUsers;
    }

    public M_Dashboard getDashboard() {
        return this.dashboard;
    }

    public List<M_UnCommitUser> getUnCommitUsers() {
        return this.unCommitUsers;
    }

    public void setCommitUsers(List<M_CommitUser> commitUsers) {
        this.commitUsers = commitUsers;
    }

    public void setDashboard(M_Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public void setUnCommitUsers(List<M_UnCommitUser> unCommitUsers) {
        this.unCommitUsers = unCommitUsers;
    }
}
