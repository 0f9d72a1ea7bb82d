/*
 * Reuses the shift model of RE_GetClassesDetail for the current check record.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CurrentCheckRecord extends RE_Result {
    public RE_GetClassesDetail.WrapperBean.ShiftsBean wrapper;
}
