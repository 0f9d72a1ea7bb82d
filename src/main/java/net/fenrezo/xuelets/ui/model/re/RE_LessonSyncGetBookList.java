/*
 * Holds a list of M_Book entries for lesson sync.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * 同步辅导已评课的课本列表
 */
public class RE_LessonSyncGetBookList extends RE_Result {
    /**
     * bookList : []
     */
    private List<M_Book> bookList;

    /**
     * Returns null if setBookList never ran, which is distinct from an empty list.
     */
    public List<M_Book> getBookList() {
        return bookList;
    }

    public void setBookList(List<M_Book> bookList) {
        this.bookList = bookList;
    }
}
