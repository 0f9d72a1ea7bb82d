/*
 * Response whose wrapper is a list of per-subject rows, each counting lesson plans and teaching
 * reflections.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubjectStatistic extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public int lessonPlanCount;
        public String subjectId;
        public String subjectName;
        public int teachingReflectionCount;
    }
}
