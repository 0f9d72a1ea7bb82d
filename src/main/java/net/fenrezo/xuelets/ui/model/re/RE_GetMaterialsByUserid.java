/*
 * Result holder for a list of M_Book entries; the field is declared after its accessors, which
 * Java allows, and stays null until setBooks runs.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * - 获取教材列表
 */

public class RE_GetMaterialsByUserid extends RE_Result{
    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    private List<M_Book> books;
}
