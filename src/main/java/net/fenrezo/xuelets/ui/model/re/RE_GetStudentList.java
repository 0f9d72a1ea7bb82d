/*
 * Holds one M_WorkReport as workReport, its only field.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkReport;

public class RE_GetStudentList extends RE_Result {
	private M_WorkReport workReport;

	public M_WorkReport getWorkReport() {
		return workReport;
	}

	public void setWorkReport(M_WorkReport workReport) {
		this.workReport = workReport;
	}
}
