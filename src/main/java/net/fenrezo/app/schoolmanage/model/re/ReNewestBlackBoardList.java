/*
 * Holds one page of BlackBoardDTO rows. Paging values come from PageBaseDTO, and both the wrapper
 * and rows sit behind getters and setters.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.BlackBoardDTO;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class ReNewestBlackBoardList extends RE_Result {
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean extends PageBaseDTO {

        /**
         * Null until set, so callers check getRows() before iterating.
         */
        private List<BlackBoardDTO> rows;

        public List<BlackBoardDTO> getRows() {
            return rows;
        }

        public void setRows(List<BlackBoardDTO> rows) {
            this.rows = rows;
        }
    }
}
