/*
 * Response with exam filter options: classes that each carry their own subjects, a top-level
 * subject list, and filter codes held as strings. SubjectBean is shared by both subject lists.
 */
package net.fenrezo.xuelets.examV2.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamFilterData extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ClassInfoBean> classInfo;
        public List<SubjectBean> subjectDTO;
        public String answerType;
        /**
         * Held as a String here, while ExamDTO stores eType as an int.
         */
        public String eType;
        public String uType;
        public String markingType;
        public String markStatus;
        public String paperType;
        public String grade;

        public static class ClassInfoBean {
            public String className;
            public String classId;
            public List<SubjectBean> subjectDTO;
        }

        public static class SubjectBean {
            public String subjectName;
            public String subjectId;
        }
    }
}
