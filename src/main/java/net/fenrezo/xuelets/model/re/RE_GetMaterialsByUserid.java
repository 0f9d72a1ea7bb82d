/*
 * Extends RE_Result with a list of M_Book, returned as the same instance setBooks stored, or null
 * before that call.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class RE_GetMaterialsByUserid extends RE_Result {

    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }
}
