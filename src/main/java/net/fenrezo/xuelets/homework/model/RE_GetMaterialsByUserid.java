/*
 * Response carrying a list of M_Book objects from the resource-select model in a private field
 * with a plain getter and setter; null until set.
 */
package net.fenrezo.xuelets.homework.model;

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
