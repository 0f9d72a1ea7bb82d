/*
 * Response carrying a list of books alongside the result fields inherited from RE_Result; same
 * shape as RE_GetMaterialsByUserid.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class ReGetMaterials extends RE_Result {


    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }
}
