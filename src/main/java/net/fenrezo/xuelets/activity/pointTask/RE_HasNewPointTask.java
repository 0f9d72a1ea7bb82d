/*
 * Holds one string flag from the server saying whether a new points task exists; readers must
 * interpret the string themselves.
 */
package net.fenrezo.xuelets.activity.pointTask;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HasNewPointTask extends RE_Result {
    private String isNewIntegeralTask;

    public String getIsNewIntegeralTask() {
        return isNewIntegeralTask;
    }

    public void setIsNewIntegeralTask(String isNewIntegeralTask) {
        this.isNewIntegeralTask = isNewIntegeralTask;
    }
}
