/*
 * Paged response extending RE_Result whose wrapper extends PageBaseDTO and holds TeachingPlanDTO
 * rows; its fields are private and reached through getters and setters.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.TeachingPlanDTO;

public class ReNewTeaching extends RE_Result{

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean extends PageBaseDTO{
        private List<TeachingPlanDTO> rows;

        /**
         * Returns the stored list itself, not a copy, so changes to it show through the wrapper.
         */
        public List<TeachingPlanDTO> getRows() {
            return rows;
        }

        public void setRows(List<TeachingPlanDTO> rows) {
            this.rows = rows;
        }
    }
}
