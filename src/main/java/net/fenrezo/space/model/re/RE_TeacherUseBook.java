/*
 * Nests M_FilterBook entries one level down in wrapper.bookList, so callers check wrapper for null
 * first.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_FilterBook;

public class RE_TeacherUseBook extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_FilterBook> bookList;
    }
}
