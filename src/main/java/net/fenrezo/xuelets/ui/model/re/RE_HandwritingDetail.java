/*
 * Response that carries one M_TeachingPlan in its public wrapper field, shaped like
 * RE_AddTeachingPlan.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_TeachingPlan;

public class RE_HandwritingDetail extends RE_Result {
    public M_TeachingPlan wrapper;
}
