/*
 * Wraps one M_MyStatistics in a result type; getMyStatistics returns null until setMyStatistics
 * stores a reference, then returns that reference.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_MyStatistics;

public class RE_MyStatistics extends RE_Result {
    private M_MyStatistics myStatistics;

    public M_MyStatistics getMyStatistics() {
        return this.myStatistics;
    }

    public void setMyStatistics(M_MyStatistics myStatistics) {
        this.myStatistics = myStatistics;
    }
}
