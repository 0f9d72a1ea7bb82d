/*
 * Paged response extending RE_Result whose wrapper extends PageBaseDTO and keeps a private list of
 * ThinkDTO rows behind a getter and setter, in the same layout as ReNewTeaching.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;
import net.fenrezo.app.schoolmanage.model.ThinkDTO;

public class ReRethinks extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean extends PageBaseDTO {
        private List<ThinkDTO> rows;

        /**
         * Hands back the stored list itself, so edits to it show through the wrapper.
         */
        public List<ThinkDTO> getRows() {
            return rows;
        }

        public void setRows(List<ThinkDTO> rows) {
            this.rows = rows;
        }
    }
}
