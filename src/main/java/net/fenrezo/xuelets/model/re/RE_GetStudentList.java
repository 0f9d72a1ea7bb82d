package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkReport;

/**
 * Response wrapper for one M_WorkReport; workReport is null until set.
 */
public class RE_GetStudentList extends RE_Result {
    private M_WorkReport workReport;

    public M_WorkReport getWorkReport() {
        return workReport;
    }

    public void setWorkReport(M_WorkReport workReport) {
        this.workReport = workReport;
    }
}
