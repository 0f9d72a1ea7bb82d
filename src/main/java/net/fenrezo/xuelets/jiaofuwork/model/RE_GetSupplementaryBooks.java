/*
 * Response carrying a list of supplementary books. Each entry is Serializable and holds an id, a
 * name, a cover and an integer default flag.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSupplementaryBooks extends RE_Result {

    public ArrayList<GetSupplementaryBooksDTO> wrapper;

    public static class GetSupplementaryBooksDTO implements Serializable {
        public String bookId;
        public String bookName;
        // 是否是默认补充习题册
        public int isDef;
        public String cover;

        /**
         * Stores the boolean as an int: true becomes 1 and false becomes 0.
         */
        public void setIsDef(boolean isDef) {
            this.isDef = isDef ? 1 : 0;
        }
    }
}
