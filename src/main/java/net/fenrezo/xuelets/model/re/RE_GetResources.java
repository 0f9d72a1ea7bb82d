/*
 * Response holder for a list of M_Resource from the resource-select model package, stored and
 * returned by reference without copying.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class RE_GetResources extends RE_Result {
	private List<M_Resource> resources;

	public List<M_Resource> getResources() {
		return resources;
	}

	public void setResources(List<M_Resource> resources) {
		this.resources = resources;
	}
}
