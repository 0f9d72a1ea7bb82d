/*
 * Response nesting label entries under wrapper.lblList. Each label has an id and name plus a unit
 * id and name, and the unit fields may be empty strings, as the sample shows.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUnitLabels extends RE_Result {

    /**
     * wrapper : {"lblList":[{"lblId":"1153","lblName":"知识点1","unitId":"","unitName":""}]}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<LblListBean> lblList;

        public static class LblListBean {
            public String lblId;
            public String lblName;
            public String unitId;
            public String unitName;
        }
    }
}
