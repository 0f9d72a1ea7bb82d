/*
 * Response that carries a single M_TaskItem through a plain getter and setter, the one-item
 * counterpart of RE_GetTeachLessons.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TaskItem;

public class RE_TaskItem extends RE_Result {

    private M_TaskItem taskItem;

    public M_TaskItem getTaskItem() {
        return taskItem;
    }

    public void setTaskItem(M_TaskItem taskItem) {
        this.taskItem = taskItem;
    }

}
