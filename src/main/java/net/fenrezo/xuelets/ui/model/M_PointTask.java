/*
 * Holds one point task as strings: its name, its points, two progress values, its finish state and
 * its period. Nothing is parsed here, so begTime and endTime must be turned into numbers before
 * any time arithmetic, and finishStatus is compared as text.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A point task of the user: its points, progress and period (begTime and endTime in milliseconds, taskPeriod in days); finishStatus 0 not done, 1 done and points not yet taken.
 */
public class M_PointTask implements Serializable {
    private String userTaskId;
    private String taskName;
    private String taskIntegral;
    private String taskProgress;
    /**
     * progress is a separate field from taskProgress, and neither is computed from the other here.
     */
    private String progress;
    /**
     * Any value other than "0" or "1", including null, falls outside the states the class comment
     * names, so callers must handle it themselves.
     */
    private String finishStatus;
    private String taskPeriod;
    /**
     * begTime is parsed with Long.parseLong before use. A period of 7 days spans 7 × 86400000 =
     * 604800000 ms, but endTime is stored independently and is not checked against begTime plus
     * taskPeriod.
     */
    private String begTime;
    private String endTime;

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskIntegral() {
        return taskIntegral;
    }

    public void setTaskIntegral(String taskIntegral) {
        this.taskIntegral = taskIntegral;
    }

    public String getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(String taskProgress) {
        this.taskProgress = taskProgress;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getTaskPeriod() {
        return taskPeriod;
    }

    public void setTaskPeriod(String taskPeriod) {
        this.taskPeriod = taskPeriod;
    }

    public String getBegTime() {
        return begTime;
    }

    public void setBegTime(String begTime) {
        this.begTime = begTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
