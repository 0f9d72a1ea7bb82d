/*
 * Response that holds a list of M_TaskItem entries behind a getter and setter. The list is stored
 * and returned as the same reference.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TaskItem;

public class RE_GetTeachLessons extends RE_Result {

    private List<M_TaskItem> taskItems;

    public List<M_TaskItem> getTaskItems() {
        return taskItems;
    }

    public void setTaskItems(List<M_TaskItem> taskItems) {
        this.taskItems = taskItems;
    }

}
