/*
 * School-wide counterpart of RE_TemperatureClass: a single WrapperBean with the same three int
 * fields, not split by class.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TemperatureSchool extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int notNum;
        public int abnormalNum;
        public int normalNum;
    }
}
