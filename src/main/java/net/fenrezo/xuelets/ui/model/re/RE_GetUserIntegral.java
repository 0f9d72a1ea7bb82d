/*
 * Extends RE_Result with two private String fields, balIntegral and taskStatus, read and written
 * only through plain getters and setters and null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserIntegral extends RE_Result {
    private String balIntegral;
    private String taskStatus;

    public String getBalIntegral() {
        return balIntegral;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setBalIntegral(String balIntegral) {
        this.balIntegral = balIntegral;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
