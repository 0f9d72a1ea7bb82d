/*
 * Response carrying the user's books; UserInitSubjectHelper turns each book into a subject row and
 * checks the inherited state for failure.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Book;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMaterialsByUserid extends RE_Result {


    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }
}
