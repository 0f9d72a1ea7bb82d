/*
 * Extends RE_Result with noCheckCount and a list of M_WorkInfos. The count is held as a String, so
 * callers must parse it before doing arithmetic, and both fields stay null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;

public class RE_GetWorkInfos extends RE_Result{
    private String noCheckCount;
    private List<M_WorkInfos> workInfos;

    public String getNoCheckCount() {
        return noCheckCount;
    }

    public List<M_WorkInfos> getWorkInfos() {
        return workInfos;
    }

    public void setNoCheckCount(String noCheckCount) {
        this.noCheckCount = noCheckCount;
    }

    public void setWorkInfos(List<M_WorkInfos> workInfos) {
        this.workInfos = workInfos;
    }
}
