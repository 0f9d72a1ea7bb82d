/*
 * Reply to a reward claim: the adapter forwards balIntegral to ISetPointListener and compares
 * taskStatus as the strings "0" and "2" to choose its toast.
 */
package net.fenrezo.xuelets.activity.pointTask;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserIntegral extends RE_Result {

    private String balIntegral;
    private String taskStatus; //0任务不存在 1领取成功  2已领取

    public void setBalIntegral(String balIntegral) {
        this.balIntegral = balIntegral;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getBalIntegral() {
        return balIntegral;
    }

    public String getTaskStatus() {
        return taskStatus;
    }
}
