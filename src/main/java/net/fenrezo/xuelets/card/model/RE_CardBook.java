/*
 * Response whose wrapper lists books, each holding only a book name and a book id.
 */
package net.fenrezo.xuelets.card.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CardBook extends RE_Result {

    public List<CardDTO> wrapper;

    public static class CardDTO {
        public String bookName;
        public String bookId;
    }
}
