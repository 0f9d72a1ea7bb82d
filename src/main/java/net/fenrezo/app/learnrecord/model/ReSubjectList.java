/*
 * Response model built on RE_Result with one list, wrapper, holding a WrapperBean per subject.
 * Each bean carries the subject's ids, a task id, two separate status codes and two counts, all
 * read through plain getters and setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The subjects a parent can set a smart coach task in, with the task state of each.
 */
public class ReSubjectList extends RE_Result {
    /**
     * Null until setWrapper is called, so callers should check it before iterating.
     */
    private List<WrapperBean> wrapper;

    public List<WrapperBean> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperBean> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * One subject: its task (id, state), whether it is finished and its counts.
     */
    public static class WrapperBean {
        private String subjectId;
        private String subjectName;
        /**
         * A plain string with no initial value; it reads as null when not set.
         */
        private String taskId;
        /**
         * taskStatus and status are distinct fields with their own getters, and both default to 0;
         * reading one in place of the other mixes two codes.
         */
        private int taskStatus;
        private int status;
        /**
         * Both counts default to 0 when absent.
         */
        private int questNum;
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

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getQuestNum() {
            return questNum;
        }

        public void setQuestNum(int questNum) {
            this.questNum = questNum;
        }

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }
    }
}
