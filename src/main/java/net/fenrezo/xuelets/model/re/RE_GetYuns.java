/*
 * Result carrying a list of M_TaskItem; the list is stored and returned by reference and stays
 * null until setTaskItems runs.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_TaskItem;

public class RE_GetYuns extends RE_Result {
    private List<M_TaskItem> taskItems;

    public List<M_TaskItem> getTaskItems() {
        return this.taskItems;
    }

    public void setTaskItems(List<M_TaskItem> taskItems) {
        this.taskItems = taskItems;
    }
}
