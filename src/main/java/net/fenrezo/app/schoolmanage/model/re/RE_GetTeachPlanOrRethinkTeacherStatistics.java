/*
 * Paged response extending RE_Result: the wrapper inherits from PageBaseDTO and adds rows, each a
 * teacher with icon, name, school, id, lessonPlanCount and subjectNames.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetTeachPlanOrRethinkTeacherStatistics extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {
        public List<TeachPlanOrRethinkStatisticsBean> rows;

        public static class TeachPlanOrRethinkStatisticsBean {
            public String teacherIcon;
            public String teacherName;
            public String schoolName;
            public String teacherId;
            public int lessonPlanCount;
            /**
             * A list, so one teacher can carry several subject names.
             */
            public List<String> subjectNames;
        }
    }
}
