/*
 * Result holding one M_Book; getBook returns null until setBook has stored a book reference.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class RE_GetYunLesson extends RE_Result {
    private M_Book book;

    public M_Book getBook() {
        return this.book;
    }

    public void setBook(M_Book book) {
        this.book = book;
    }
}
