/*
 * Holds a list of M_EliteSchoolInfo, and the getter hands out the stored list itself, so any
 * change made through it reaches this object.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_EliteSchoolInfo;

public class RE_GetEliteSchoolInfo extends RE_Result {
	private List<M_EliteSchoolInfo> eliteSchoolInfos;

	public List<M_EliteSchoolInfo> getEliteSchoolInfos() {
		return eliteSchoolInfos;
	}

	public void setEliteSchoolInfos(List<M_EliteSchoolInfo> eliteSchoolInfos) {
		this.eliteSchoolInfos = eliteSchoolInfos;
	}
}
