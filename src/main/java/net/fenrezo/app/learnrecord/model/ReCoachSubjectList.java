/*
 * Response model built on RE_Result that carries two lists: the parent's tasks and the subjects
 * for self-training. Task and Training are plain beans whose values are read through getters. The
 * list fields have no initial value, so either list stays null unless its setter is called.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The student's coach tasks set by the parent and the subjects to train on alone.
 */
public class ReCoachSubjectList extends RE_Result {
    /**
     * Null until setTaskList is called; callers should check it before iterating.
     */
    private List<Task> taskList;
    /**
     * Null until setTrainingList is called, independently of taskList.
     */
    private List<Training> trainingList;

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public List<Training> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<Training> trainingList) {
        this.trainingList = trainingList;
    }

    /**
     * A task the parent set: subject, who set it, reward clouds, question counts.
     */
    public static class Task {
        /**
         * The strings here default to null when the response leaves them out.
         */
        private String taskId;
        private String subjectId;
        private String subjectName;
        private String userIcon;
        /**
         * These three counts are ints and read as 0 when absent, so 0 cannot be told apart from a
         * missing value.
         */
        private int itgNum;
        private int questNum;
        private int subNum;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getItgNum() {
            return itgNum;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }

        public int getQuestNum() {
            return questNum;
        }

        public void setQuestNum(int questNum) {
            this.questNum = questNum;
        }

        public int getSubNum() {
            return subNum;
        }

        public void setSubNum(int subNum) {
            this.subNum = subNum;
        }
    }

    /**
     * A subject the student can train on alone, with its weak knowledge count.
     */
    public static class Training {
        /**
         * subjectId and subjectName are set separately; nothing here ties one to the other.
         */
        private String subjectId;
        private String subjectName;
        /**
         * Defaults to 0 when absent.
         */
        private int notMasteredCount;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }
    }
}
