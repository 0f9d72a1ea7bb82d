/*
 * Holds a list of M_Homework as works, while RE_GetCloudWorkDetail uses the same type for a single
 * item.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Homework;

public class RE_GetMyWorks extends RE_Result {
	private List<M_Homework> works;

	public List<M_Homework> getWorks() {
		return works;
	}

	public void setWorks(List<M_Homework> works) {
		this.works = works;
	}
}
