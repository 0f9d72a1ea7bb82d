/*
 * Adds the user's point tasks, a list of M_PointTask, to the common RE_Result reply. The list is
 * null until set, so check it before iterating.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_PointTask;

/**
 * The user's point tasks.
 */
public class RE_GetPointTaskListModel extends RE_Result {
    private List<M_PointTask> integralTasks;

    public List<M_PointTask> getIntegralTasks() {
        return integralTasks;
    }

    public void setIntegralTasks(List<M_PointTask> integralTasks) {
        this.integralTasks = integralTasks;
    }
}
