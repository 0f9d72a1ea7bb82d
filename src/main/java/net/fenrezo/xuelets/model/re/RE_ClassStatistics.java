/*
 * Extends RE_Result with one M_ClassStatistics object held by reference; nothing here creates it,
 * so the getter returns null until the setter is called.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_ClassStatistics;

public class RE_ClassStatistics extends RE_Result {
    private M_ClassStatistics classStatistics;

    public M_ClassStatistics getClassStatistics() {
        return classStatistics;
    }

    public void setClassStatistics(M_ClassStatistics classStatistics) {
        this.classStatistics = classStatistics;
    }
}
