/*
 * Holds a subject-and-task result: a top-level isOut int plus a wrapper with two subject lists and
 * a task list. Both element types implement Serializable and expose isCorrect, which looks only at
 * coachType.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachStuSubject extends RE_Result {


    public int isOut;

    public WrapperBean wrapper;


    public static class WrapperBean {

        /**
         * Both lists use the same SubjectSelfBean type, so which entries land in which list comes
         * from the response data, not from isCorrect.
         */
        public List<SubjectSelfBean> cortSubjectList;
        public List<SubjectSelfBean> uncortSubjectList;
        /**
         * subjectId : ef2642c8-e539-4a35-af33-1fd2fce9b024
         * subjectName : 黑板流
         * taskId : 95DDC46F-5766-413C-9434-DAFDFF28F0FD
         * questNum : 1
         * correctedCount : 0
         * uncorrectedCount : 1
         * coachType : 1
         * status : 0
         */

        public List<SubjectTaskBean> taskList;

    }

    /**
     * A task entry; its fixed serialVersionUID must stay unchanged, or instances serialized
     * earlier fail to deserialize with InvalidClassException.
     */
    public static class SubjectTaskBean implements Serializable {
        private static final long serialVersionUID = 7092184334137247794L;

        public String subjectId;
        public String subjectName;
        public String taskId;
        public String userIcon;
        public int questNum;
        public int correctedCount;
        public int uncorrectedCount;
        public int coachType;
        public int status;
        public int taskStatus;

        /**
         * True only when coachType equals 1: coachType 1 gives true, while 0 or 2 gives false;
         * status and taskStatus play no part.
         */
        public boolean isCorrect() {
            return coachType == 1;
        }


    }

    /**
     * Its serialVersionUID differs from SubjectTaskBean's, and each must stay fixed for stored
     * instances of that class to read back.
     */
    public static class SubjectSelfBean implements Serializable {

        private static final long serialVersionUID = -221691615307247387L;
        /**
         * subjectId : B427E401-49DC-4FBE-9C99-884934DDE630
         * questNum : 2
         * correctedCount : 1
         * uncorrectedCount : 1
         * coachType : 1
         * subjectName : 数学
         */

        public String subjectId;
        public int questNum;
        public int correctedCount;
        public int uncorrectedCount;
        public int coachType;
        public String subjectName;

        /**
         * Same test as SubjectTaskBean.isCorrect: only coachType == 1 yields true, whatever the
         * counts hold.
         */
        public boolean isCorrect() {
            return this.coachType == 1;
        }


    }
}
