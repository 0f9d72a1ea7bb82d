/*
 * Response holding the default supplementary book's id and name together with a book list, which
 * JiaoFuHelper.mapUserChooseBook turns into id-to-name key-value pairs.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDefSupplementaryBooks extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public String defaultBookId;
        public String defaultBookName;
        public List<GetDefSupplementaryBooksDTO> supplementaryBooks;
    }

    public static class GetDefSupplementaryBooksDTO {
        public String bookId;
        public String bookName;
    }
}
