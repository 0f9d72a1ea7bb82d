/*
 * Result carrying a list of M_Book; the list is null until setBookList runs and is returned as the
 * same reference it was set with.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class RE_LessonSyncGetBookList extends RE_Result {
    private List<M_Book> bookList;

    public List<M_Book> getBookList() {
        return this.bookList;
    }

    public void setBookList(List<M_Book> bookList) {
        this.bookList = bookList;
    }
}
