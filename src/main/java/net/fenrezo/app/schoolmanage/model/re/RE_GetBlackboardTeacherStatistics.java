/*
 * Paged response: WrapperBean adds a list of per-teacher rows to the PageBaseDTO paging data.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetBlackboardTeacherStatistics extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<BlackboardStatisticsBean> rows;

        /**
         * One teacher's row, made up of id, icon, name, subject and school names, and workNum as
         * an int count.
         */
        public static class BlackboardStatisticsBean {
            public String subjectName;
            public String teacherId;
            public String teacherIcon;
            public String teacherName;
            public int workNum;
            public String schoolName;
        }
    }
}
