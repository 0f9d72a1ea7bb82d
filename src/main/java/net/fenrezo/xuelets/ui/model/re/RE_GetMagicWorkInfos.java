/*
 * Holds a list of M_MagicWorkInfo, and the setter stores the passed list by reference, so later
 * changes to that list show here.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo;

public class RE_GetMagicWorkInfos extends RE_Result {
	private List<M_MagicWorkInfo> magicWorkInfos;

	public List<M_MagicWorkInfo> getMagicWorkInfos() {
		return magicWorkInfos;
	}

	public void setMagicWorkInfos(List<M_MagicWorkInfo> magicWorkInfos) {
		this.magicWorkInfos = magicWorkInfos;
	}
}
