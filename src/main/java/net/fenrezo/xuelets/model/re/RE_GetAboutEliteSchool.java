/*
 * Extends RE_Result with one M_EliteSchoolInfo object, whereas RE_GetEliteSchoolInfo holds a list
 * of them; the field stays null until set.
 */
package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;

public class RE_GetAboutEliteSchool extends RE_Result {

    private M_EliteSchoolInfo eliteSchoolInfo;

    public M_EliteSchoolInfo getEliteSchoolInfo() {
        return eliteSchoolInfo;
    }

    public void setEliteSchoolInfo(M_EliteSchoolInfo eliteSchoolInfo) {
        this.eliteSchoolInfo = eliteSchoolInfo;
    }
}
