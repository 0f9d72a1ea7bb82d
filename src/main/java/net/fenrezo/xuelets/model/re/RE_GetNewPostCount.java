/*
 * Extends RE_Result with a post count kept as a string, so callers must parse it themselves.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetNewPostCount extends RE_Result {

	private String postCount;

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}
}
