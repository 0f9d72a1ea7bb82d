/*
 * Response extending RE_Result whose wrapper holds shcoolCount, writeTeacherCount and
 * lessonPlanSubjectDTOs, a list of subject names, each with a count.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubjectSchoolStatisticsOverview extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int shcoolCount;
        public int writeTeacherCount;
        public List<SubjectDTOBean> lessonPlanSubjectDTOs;

        public static class SubjectDTOBean {
            public String subjectName;
            public int count;
        }
    }
}
