/*
 * Holds one page of StudentInfoDTO rows, with paging values inherited from PageBaseDTO and access
 * only through getters and setters.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;

public class ReQueryStudentPage extends RE_Result {
    /**
     * Null until setWrapper is called.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean extends PageBaseDTO {

        /**
         * setRows stores the list as given, so later changes to that list show through getRows.
         */
        private List<StudentInfoDTO> rows;

        public List<StudentInfoDTO> getRows() {
            return rows;
        }

        public void setRows(List<StudentInfoDTO> rows) {
            this.rows = rows;
        }
    }
}
