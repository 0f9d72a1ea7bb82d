/*
 * Carries parent members as a list of M_MemberParent under parentList, with no logic of its own.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.M_MemberParent;

public class RE_MemberParent extends RE_Result {

    public List<M_MemberParent> parentList;

}
