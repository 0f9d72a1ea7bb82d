/*
 * A result whose wrapper names one book and one unit, each as an id and a name.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BookUnitByWork extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String bookName;
        public String bookId;
        public String unitName;
        public String unitId;

    }
}
