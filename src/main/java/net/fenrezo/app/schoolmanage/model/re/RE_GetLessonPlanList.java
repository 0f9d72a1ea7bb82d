/*
 * Paged response of LessonPlanDTO rows whose WrapperBean declares its own page, pageSize, records
 * and total ints alongside what PageBaseDTO provides.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.LessonPlanDTO;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_GetLessonPlanList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public int page;
        public int pageSize;
        public int records;
        public int total;
        public List<LessonPlanDTO> rows;

    }
}
