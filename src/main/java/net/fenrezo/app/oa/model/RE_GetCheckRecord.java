/*
 * Holds check records as a list of CheckOnStatisticShiftDTO shift entries.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckRecord extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<CheckOnStatisticShiftDTO> shifts;
    }
}
