/*
 * Response of summary figures: school count, a float teacherAvg, total, and writeTeacherCount.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSchoolStatisticsOverview extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int schoolCount;
        public float teacherAvg;
        public int total;
        public int writeTeacherCount;
    }
}
