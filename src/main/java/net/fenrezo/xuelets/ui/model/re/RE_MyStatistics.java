/*
 * Extends RE_Result with one private M_MyStatistics field, read and written only through its
 * getter and setter, and null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MyStatistics;

public class RE_MyStatistics extends RE_Result {
    private M_MyStatistics myStatistics;

    public M_MyStatistics getMyStatistics() {
        return myStatistics;
    }

    public void setMyStatistics(M_MyStatistics myStatistics) {
        this.myStatistics = myStatistics;
    }
}
