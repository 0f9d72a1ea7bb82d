/*
 * A result whose wrapper holds a list of live plans.
 */
package net.fenrezo.third.woshizaixian.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

//查找所有计划 list
public class RE_LivePlan extends RE_Result {
    public ArrayList<M_LivePlan> wrapper;
}
