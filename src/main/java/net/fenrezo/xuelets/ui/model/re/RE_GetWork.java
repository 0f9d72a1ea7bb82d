/*
 * Holds a list of M_Work as works, which is read and replaced whole through its getter and setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Work;

public class RE_GetWork extends RE_Result {
	private List<M_Work> works;

	public List<M_Work> getWorks() {
		return works;
	}

	public void setWorks(List<M_Work> works) {
		this.works = works;
	}
}
