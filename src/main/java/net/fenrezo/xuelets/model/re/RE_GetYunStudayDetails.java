/*
 * Extends RE_Result with a list of M_YSDResource, stored in a field named resources but exposed
 * through getWords and setWords.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_YSDResource;

public class RE_GetYunStudayDetails extends RE_Result {
	private List<M_YSDResource> resources;

	public List<M_YSDResource> getWords() {
		return resources;
	}

	public void setWords(List<M_YSDResource> resources) {
		this.resources = resources;
	}
}
