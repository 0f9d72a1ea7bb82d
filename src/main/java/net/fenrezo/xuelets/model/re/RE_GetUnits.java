/*
 * Response holder for a single M_Book from the media resource-select model, held in the field
 * book.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class RE_GetUnits extends RE_Result {
	private M_Book book;

	public M_Book getBook() {
		return book;
	}

	public void setBook(M_Book book) {
		this.book = book;
	}
}
