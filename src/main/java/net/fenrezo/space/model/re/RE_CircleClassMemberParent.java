/*
 * Response exposing the list of class-member parents as a public field with no accessors.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleClassMemberParent;

public class RE_CircleClassMemberParent extends RE_Result {


    public List<M_CircleClassMemberParent> parentList;
}
