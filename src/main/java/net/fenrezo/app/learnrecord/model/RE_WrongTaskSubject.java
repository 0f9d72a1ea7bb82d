/*
 * Holds a task-subject result: an isOut int plus a list of entries. Each entry has the bounds
 * minNum and maxNum, status, coachType, a task id, a subject id and name, and question, corrected
 * and uncorrected counts.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskSubject extends RE_Result {

    public int isOut;

    /**
     * minNum : 10
     * subjectName : 数学
     * maxNum : 20
     * status : 1
     * coachType : 1
     * taskId : 111-111
     * questNum : 10
     * uncorrectedCount : 0
     * correctedCount : 10
     * subjectId : B427E401-49DC-4FBE-9C99-884934DDE640
     */
    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int minNum;
        public String subjectName;
        public int maxNum;
        public int status;
        public int coachType;
        public String taskId;
        public int questNum;
        public int uncorrectedCount;
        public int correctedCount;
        public String subjectId;
        /**
         * Not in the sample above; it stays 0 when never assigned.
         */
        public int taskStatus;
    }
}
