/*
 * Response holder for the blue-moon view, with the student's point total, an image and a URL, a
 * list of tasks and a list of weeks. All values are kept as strings, so any numeric or flag use
 * needs parsing by the reader. The fields are plain state filled and read through setters and
 * getters, and the lists stay null until a setter supplies them.
 */
package net.fenrezo.xuelets.activity.pointTask;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Extends RE_Result, so it carries whatever common response fields that base type defines in
 * addition to those below.
 */
public class RE_BlueMoonIntegral extends RE_Result {

    private String studentIntegral;
    /**
     * Tasks use their own entity type, not M_PointTask, so PointTaskAdapter, whose list holds
     * M_PointTask, cannot display them as they are.
     */
    private List<BlueMoonTasksEntity> blueMoonTasks;
    private String blueMoonImage;
    private List<BlueMoonWeeksEntity> blueMoonWeeks;
    private String blueMoonUrl;

    public void setStudentIntegral(String studentIntegral) {
        this.studentIntegral = studentIntegral;
    }

    public void setBlueMoonTasks(List<BlueMoonTasksEntity> blueMoonTasks) {
        this.blueMoonTasks = blueMoonTasks;
    }

    public void setBlueMoonImage(String blueMoonImage) {
        this.blueMoonImage = blueMoonImage;
    }

    public void setBlueMoonWeeks(List<BlueMoonWeeksEntity> blueMoonWeeks) {
        this.blueMoonWeeks = blueMoonWeeks;
    }

    public void setBlueMoonUrl(String blueMoonUrl) {
        this.blueMoonUrl = blueMoonUrl;
    }

    public String getStudentIntegral() {
        return studentIntegral;
    }

    public List<BlueMoonTasksEntity> getBlueMoonTasks() {
        return blueMoonTasks;
    }

    public String getBlueMoonImage() {
        return blueMoonImage;
    }

    public List<BlueMoonWeeksEntity> getBlueMoonWeeks() {
        return blueMoonWeeks;
    }

    public String getBlueMoonUrl() {
        return blueMoonUrl;
    }

    /**
     * One blue-moon task; its names match the fields PointTaskAdapter reads from M_PointTask,
     * including userTaskId, the key used when claiming a reward.
     */
    public static class BlueMoonTasksEntity {

        private String taskProgress;
        private String taskName;
        private String taskId;
        private String userTaskId;
        /**
         * Kept as raw text; the adapter's 0/1/2 handling applies to M_PointTask, so any use here
         * must convert the string first.
         */
        private String finishStatus;
        private String taskType;
        private String taskIntegral;

        public void setTaskProgress(String taskProgress) {
            this.taskProgress = taskProgress;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setUserTaskId(String userTaskId) {
            this.userTaskId = userTaskId;
        }

        public void setFinishStatus(String finishStatus) {
            this.finishStatus = finishStatus;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setTaskIntegral(String taskIntegral) {
            this.taskIntegral = taskIntegral;
        }

        public String getTaskProgress() {
            return taskProgress;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getUserTaskId() {
            return userTaskId;
        }

        public String getFinishStatus() {
            return finishStatus;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTaskIntegral() {
            return taskIntegral;
        }
    }

    /**
     * One week entry with a balance, a week number and a string flag for the current week, none of
     * them parsed here.
     */
    public static class BlueMoonWeeksEntity {

        private String balIntegral;
        private String weekNumber;
        private String isNowWeek;

        public void setBalIntegral(String balIntegral) {
            this.balIntegral = balIntegral;
        }

        public void setWeekNumber(String weekNumber) {
            this.weekNumber = weekNumber;
        }

        public void setIsNowWeek(String isNowWeek) {
            this.isNowWeek = isNowWeek;
        }

        public String getBalIntegral() {
            return balIntegral;
        }

        public String getWeekNumber() {
            return weekNumber;
        }

        public String getIsNowWeek() {
            return isNowWeek;
        }
    }

}
