/*
 * Response extending RE_Result whose payload is a public list of M_CircleClassMemberParent
 * records.
 */
package net.fenrezo.xuelets.ui.model.circle;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 班级成员-list
 */
public class RE_CircleClassMemberParent extends RE_Result {

    public List<M_CircleClassMemberParent> parentList;
}
