/*
 * Reply model for the integral calls. It adds a balance string and a task status string to the
 * fields inherited from RE_Result. Task_GetPoint and Task_GetReward parse the server JSON into it.
 */
package net.fenrezo.xuelets.activity.pointTask;

import net.fenrezo.android.core.http.RE_Result;

public class M_GetUserIntegral extends RE_Result {
    private String balIntegral;
    private String taskStatus;

    public String getBalIntegral() {
        return balIntegral;
    }

    public void setBalIntegral(String balIntegral) {
        this.balIntegral = balIntegral;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
