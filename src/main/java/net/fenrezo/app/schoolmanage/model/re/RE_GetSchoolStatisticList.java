/*
 * Paged response of per-school rows. Each row gives lesson plan and teaching reflection figures
 * three ways: an all count, a plain count and a user count.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetSchoolStatisticList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<RowsBean> rows;

        public static class RowsBean {

            public int allLessonPlanCount;
            public int allTeachingReflectionCount;
            public int lessonPlanCount;
            public int lessonPlanUserCount;
            public String schoolId;
            public String schoolName;
            public int teachingReflectionCount;
            public int teachingReflectionUserCount;
        }
    }
}
