/*
 * Response type that carries one M_TeachingPlan in its public wrapper field, on top of RE_Result.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;

public class RE_AddTeachingPlan extends RE_Result {
    public M_TeachingPlan wrapper;
}
