/*
 * Result holder that carries one M_Book; getBook returns whatever setBook last stored, and null
 * before any set.
 */
package net.fenrezo.android.media.resourceselect.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUnits extends RE_Result {

    private M_Book book;

    public M_Book getBook() {
        return book;
    }

    public void setBook(M_Book book) {
        this.book = book;
    }
}
