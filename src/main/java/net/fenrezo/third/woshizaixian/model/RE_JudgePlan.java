/*
 * A result whose wrapper carries a list of strings.
 */
package net.fenrezo.third.woshizaixian.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

//判断计划是否被占用
public class RE_JudgePlan extends RE_Result {
    public ArrayList<String> wrapper;

}
