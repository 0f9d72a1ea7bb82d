/*
 * One cloud-flower task: its name, point value, page URL, time range, progress and status codes,
 * held in plain fields with getters and setters. CloudFlowerTaskItemView reads the name, the
 * points, the URL and the finish status.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import java.io.Serializable;

public class UserIntegralInfo implements Serializable {

    /**
     * finishStatus values; CloudFlowerTaskItemView shows 0 as waiting, 1 as ready to collect, 2 as
     * already awarded, and any other value as waiting.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_GOT_AWARD = 2;
    /**
     * Values for taskPeriod.
     */
    public static final int TASK_PERIOD_DAY = 1;
    public static final int TASK_PERIOD_WEEK = 2;
    public static final int TASK_PERIOD_MONTH = 3;
    /**
     * Values for fixedTaskType.
     */
    public static final int TASK_TYPE_ELSE = 0;
    public static final int TASK_TYPE_FIX = 1;
    private String taskName;
    /**
     * The number shown on the card in every state.
     */
    private int taskIntegral;
    /**
     * Opened in CommonWebViewActivity when the card is tapped.
     */
    private String userTaskUrl;
    private long begTime;
    private long endTime;
    private String backColor;
    private String progress;
    private int fixedTaskType;
    private int finishStatus;
    private int taskPeriod;

    private String userTaskId;

    public String getBackColor() {
        return backColor;
    }

    public long getBegTime() {
        return begTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public int getFixedTaskType() {
        return fixedTaskType;
    }

    public String getProgress() {
        return progress;
    }

    public int getTaskIntegral() {
        return taskIntegral;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskPeriod() {
        return taskPeriod;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public String getUserTaskUrl() {
        return userTaskUrl;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setBegTime(long begTime) {
        this.begTime = begTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setFixedTaskType(int fixedTaskType) {
        this.fixedTaskType = fixedTaskType;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setTaskIntegral(int taskIntegral) {
        this.taskIntegral = taskIntegral;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskPeriod(int taskPeriod) {
        this.taskPeriod = taskPeriod;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public void setUserTaskUrl(String userTaskUrl) {
        this.userTaskUrl = userTaskUrl;
    }
}
