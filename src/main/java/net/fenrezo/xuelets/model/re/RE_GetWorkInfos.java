/*
 * Pairs a list of M_WorkInfos with a count held as text; both start null and change only through
 * the accessors below.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;

public class RE_GetWorkInfos extends RE_Result {
    /**
     * Stored as a String, so callers must parse it before any arithmetic and must handle a null or
     * non-numeric value themselves.
     */
    private String noCheckCount;
    private List<M_WorkInfos> workInfos;

    public String getNoCheckCount() {
        return this.noCheckCount;
    }

    public List<M_WorkInfos> getWorkInfos() {
        return this.workInfos;
    }

    public void setNoCheckCount(String noCheckCount) {
        this.noCheckCount = noCheckCount;
    }

    public void setWorkInfos(List<M_WorkInfos> workInfos) {
        this.workInfos = workInfos;
    }
}
