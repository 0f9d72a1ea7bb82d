/*
 * Response extending RE_Result whose wrapper holds teacherCount, writeTeacherCount and a list of
 * per-grade entries, each with an id, a grade name and a count.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetGradeTeacherStatisticsOverview extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int teacherCount;
        public int writeTeacherCount;
        public List<GradeChartListBean> list;

        public static class GradeChartListBean {
            /**
             * id : 1
             * grade : 小学一年级
             * count : 3
             */

            public String id;
            public String grade;
            public int count;

        }
    }
}
