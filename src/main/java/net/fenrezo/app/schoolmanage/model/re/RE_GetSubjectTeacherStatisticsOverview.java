/*
 * Response holding teacherCount and writeTeacherCount plus a list of entries that pair a subject
 * name with a count.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubjectTeacherStatisticsOverview extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public int teacherCount;
        public int writeTeacherCount;

        public List<SubjectChartListBean> list;


        public static class SubjectChartListBean {
            public int count;
            public String subject;

        }
    }
}
