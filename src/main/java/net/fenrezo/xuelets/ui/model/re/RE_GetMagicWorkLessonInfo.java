/*
 * Carries a list of M_MagicWorkUnitList, a type from the xuelets.model package rather than
 * ui.model, through a getter and setter.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_MagicWorkUnitList;

public class RE_GetMagicWorkLessonInfo extends RE_Result {
	private List<M_MagicWorkUnitList> magicWorkUnitList;

	public List<M_MagicWorkUnitList> getMagicWorkUnitList() {
		return magicWorkUnitList;
	}

	public void setMagicWorkUnitList(List<M_MagicWorkUnitList> magicWorkUnitList) {
		this.magicWorkUnitList = magicWorkUnitList;
	}
}
