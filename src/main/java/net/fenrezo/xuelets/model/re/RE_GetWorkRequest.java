/*
 * Wraps a single M_WorkRequest in a result type; the field is null until setWorkRequest stores a
 * reference, which getWorkRequest returns unchanged.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_WorkRequest;

public class RE_GetWorkRequest extends RE_Result {
    private M_WorkRequest workRequest;

    public M_WorkRequest getWorkRequest() {
        return this.workRequest;
    }

    public void setWorkRequest(M_WorkRequest workRequest) {
        this.workRequest = workRequest;
    }
}
