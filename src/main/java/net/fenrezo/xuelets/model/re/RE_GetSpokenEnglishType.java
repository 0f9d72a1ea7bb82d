/*
 * Response holder for a list of M_Type items, set and read through one getter/setter pair.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_Type;

public class RE_GetSpokenEnglishType extends RE_Result {
	private List<M_Type> types;

	public List<M_Type> getTypes() {
		return types;
	}

	public void setTypes(List<M_Type> types) {
		this.types = types;
	}
}
