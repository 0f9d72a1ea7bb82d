/*
 * Response model whose wrapper holds a list of entries, each with three string fields.
 */
package net.fenrezo.android.common.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClassList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String chargeId;
        public String className;
        public String classId;
    }
}
