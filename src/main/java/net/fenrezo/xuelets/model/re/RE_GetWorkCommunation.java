/*
 * Response holder for a list of M_CommitUser entries under theirWorks, the list form of the single
 * value in RE_GetWorkAnswerDetail.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_CommitUser;

public class RE_GetWorkCommunation extends RE_Result {
	private List<M_CommitUser> theirWorks;

	public List<M_CommitUser> getTheirWorks() {
		return theirWorks;
	}

	public void setTheirWorks(List<M_CommitUser> theirWorks) {
		this.theirWorks = theirWorks;
	}
}
