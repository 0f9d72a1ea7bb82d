/*
 * Paged response: WrapperBean adds one description row per school to the paging data, with area
 * names, the school master, and parent, student and teacher amounts.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetUnderSchoolDescription extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<SchoolDesp> rows;

        public static class SchoolDesp {
            public String areaName;
            public String schoolArea;
            public int parentAmount;
            public String schoolMaster;
            public int studentAmount;
            public int teacherAmount;
            public String schoolName;
            public String schoolId;
        }
    }
}
