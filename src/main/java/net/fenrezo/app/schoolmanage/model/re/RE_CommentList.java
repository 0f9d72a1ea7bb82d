/*
 * Paged response: WrapperBean inherits its paging data from PageBaseDTO and adds the CommentList
 * rows for one page.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.CommentList;
import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class RE_CommentList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean extends PageBaseDTO {

        public List<CommentList> rows;

    }
}
