/*
 * Paged response: WrapperBean adds rows of per-teacher resource amounts to the PageBaseDTO paging
 * data.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetClassroomTeacherStatistics extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<ClassroomStatisticsBean> rows;

        /**
         * One teacher row; resourceAmount is its only number, and the other fields are ids, names
         * and an icon.
         */
        public static class ClassroomStatisticsBean {
            public int resourceAmount;
            public String schoolName;
            public String subjectName;
            public String teacherId;
            public String teacherName;
            public String teacherIcon;
        }
    }
}
