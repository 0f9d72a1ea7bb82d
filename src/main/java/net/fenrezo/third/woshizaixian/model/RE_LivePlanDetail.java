/*
 * A result whose wrapper holds a single live plan.
 */
package net.fenrezo.third.woshizaixian.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LivePlanDetail extends RE_Result {
    public M_LivePlan wrapper;
}
