/*
 * Response holder for one M_WorkDetail object, exposed through a single getter and setter with no
 * checks.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;

public class RE_GetWorkDetail extends RE_Result {
	private M_WorkDetail workDetail;

	public M_WorkDetail getWorkDetail() {
		return workDetail;
	}

	public void setWorkDetail(M_WorkDetail workDetail) {
		this.workDetail = workDetail;
	}
}
