/*
 * Carries a list of M_MagicWorkLog under the capitalized field name UnitMagicPractices.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicWorkLog;

public class RE_GetFindUserMagicWorkLog extends RE_Result {
	private List<M_MagicWorkLog> UnitMagicPractices;

	public List<M_MagicWorkLog> getUnitMagicPractices() {
		return UnitMagicPractices;
	}

	public void setUnitMagicPractices(List<M_MagicWorkLog> unitMagicPractices) {
		// The parameter differs from the field only in case, so no this. is needed; giving both
		// the same name would assign the parameter to itself.
		UnitMagicPractices = unitMagicPractices;
	}
}
