/*
 * Extends RE_Result with one praise count, held as a string and passed through unchanged by its
 * accessors.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CanclePraiseCircle extends RE_Result {

	private String praiseCount;

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
}
