/*
 * Response model extending RE_Result that carries one school-and-class record plus a list of
 * M_TaskItem entries, with plain getters and setters.
 */
package net.fenrezo.xuelets.ui.activity.reappearclass;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TaskItem;

public class RE_GetReappear extends RE_Result {

    private M_schoolAndClass schoolAndClass;

    private List<M_TaskItem> taskItems;

    public void setSchoolAndClass(M_schoolAndClass schoolAndClass) {
        this.schoolAndClass = schoolAndClass;
    }

    public void setTaskItems(List<M_TaskItem> taskItems) {
        this.taskItems = taskItems;
    }

    public M_schoolAndClass getSchoolAndClass() {
        return schoolAndClass;
    }


    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<M_TaskItem> getTaskItems() {
        return taskItems;
    }

}
