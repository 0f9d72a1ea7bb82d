/*
 * Reports how far a work has been finished. unCommitUsers and commitUsers hold two separate user
 * lists, and dashboard holds the tallies. Each field is null until its setter runs.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_Dashboard;
import net.fenrezo.xuelets.ui.model.M_UnCommitUser;

/**
 * 获取作业完成情况
 */
public class RE_GetWorkFinishStatus extends RE_Result {

    /**
     * dashboard : {"wrong":"1","right":"3","halfRight":"1"}
     */

    private List<M_UnCommitUser> unCommitUsers;
    /**
     * dashboard is set on its own, apart from the two lists, so nothing here keeps its tallies in
     * step with how many users are in them.
     */
    private M_Dashboard dashboard;
    private List<M_CommitUser> commitUsers;

    public List<M_UnCommitUser> getUnCommitUsers() {
        return unCommitUsers;
    }

    public void setUnCommitUsers(List<M_UnCommitUser> unCommitUsers) {
        this.unCommitUsers = unCommitUsers;
    }

    public M_Dashboard getDashboard() {
        return dashboard;
    }

    public void setDashboard(M_Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public List<M_CommitUser> getCommitUsers() {
        return commitUsers;
    }

    public void setCommitUsers(List<M_CommitUser> commitUsers) {
        this.commitUsers = commitUsers;
    }
}
