/*
 * Response holder that stores one M_CommitUser under the name workInfo, the same type
 * RE_GetWorkCommunation keeps in a list.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CommitUser;

public class RE_GetWorkAnswerDetail extends RE_Result {
	private M_CommitUser workInfo;

	public M_CommitUser getWorkInfo() {
		return workInfo;
	}

	public void setWorkInfo(M_CommitUser workInfo) {
		this.workInfo = workInfo;
	}
}
