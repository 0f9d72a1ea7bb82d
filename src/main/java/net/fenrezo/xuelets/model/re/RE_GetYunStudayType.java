/*
 * Extends RE_Result with a list of M_YSTResource, held in resources and exposed through getTypes
 * and setTypes.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_YSTResource;

public class RE_GetYunStudayType extends RE_Result {
	private List<M_YSTResource> resources;

	public List<M_YSTResource> getTypes() {
		return resources;
	}

	public void setTypes(List<M_YSTResource> resources) {
		this.resources = resources;
	}
}
