/*
 * Holds isNewIntegeralTask as a string flag, e.g. 0 in the sample, and does no conversion to
 * boolean.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HasNewPointTask extends RE_Result {

    /**
     * isNewIntegeralTask : 0
     */

    private String isNewIntegeralTask;

    public String getIsNewIntegeralTask() {
        return isNewIntegeralTask;
    }

    public void setIsNewIntegeralTask(String isNewIntegeralTask) {
        this.isNewIntegeralTask = isNewIntegeralTask;
    }
}
