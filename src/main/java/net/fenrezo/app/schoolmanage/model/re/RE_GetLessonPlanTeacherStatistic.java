/*
 * Paged response: WrapperBean adds per-teacher rows to the paging data, each counting lesson plans
 * and teaching reflections next to teacher and school ids, names and an icon.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetLessonPlanTeacherStatistic extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<RowsBean> rows;

        public static class RowsBean {

            public int lessonPlanCount;
            public String teacherIconUrl;
            public String teacherId;
            public String teacherName;
            public String schoolName;
            public String schoolId;
            public int teachingReflectionCount;
        }
    }
}
