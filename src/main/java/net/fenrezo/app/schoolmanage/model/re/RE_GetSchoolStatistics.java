/*
 * Paged response: WrapperBean adds per-school rows to the paging data, each with a user name and
 * icon, an int count and a float percent.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetSchoolStatistics extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<SchoolStatisticsBean> rows;

        public static class SchoolStatisticsBean {
            public String schoolName;
            public String userName;
            public String userIcon;
            public int count;
            public String schoolId;
            public float percent;
        }
    }
}
