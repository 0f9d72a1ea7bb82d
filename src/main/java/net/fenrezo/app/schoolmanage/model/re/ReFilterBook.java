/*
 * The reply listing book filter options in wrapper. Each option stores its book id and name as the
 * key and value of a KeyValuePair, so code written for key/value pairs can use it.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

public class ReFilterBook extends RE_Result {

    private List<BookDTO> wrapper;

    public List<BookDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<BookDTO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * A filter option as a key/value pair: the key is bookId, the value bookName.
     */
    public static class BookDTO extends KeyValuePair implements Serializable {

        /**
         * Reads the same stored key as getKey. For example, after setBookId("12"), getKey also
         * returns "12".
         */
        public String getBookId() {
            return getKey();
        }

        public void setBookId(String bookId) {
            setKey(bookId);
        }

        public String getBookName() {
            return getValue();
        }

        public void setBookName(String bookName) {
            setValue(bookName);
        }
    }
}
