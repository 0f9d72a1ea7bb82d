/*
 * Response whose wrapper is a list of per-grade rows, each counting lesson plans and teaching
 * reflections.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetGradeStatistic extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String gradeId;
        public String gradeName;
        public int lessonPlanCount;
        public int teachingReflectionCount;
    }
}
