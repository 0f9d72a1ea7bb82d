/*
 * Holds a single M_Book in the book field. It is null until setBook assigns it, so getBook may
 * return null.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class RE_GetYunLesson extends RE_Result {

    /**
     * book : {"subjectName":"总复习","communityName":"知课版","gradeName":"九年级上册","bookVersionName":"","bookName":"总复习","textbookStylePaperId":"221c10ec-9ae0-11e5-938c-6c0b84e738c9","bankId":""}
     */

    private M_Book book;

    public M_Book getBook() {
        return book;
    }

    public void setBook(M_Book book) {
        this.book = book;
    }

}
