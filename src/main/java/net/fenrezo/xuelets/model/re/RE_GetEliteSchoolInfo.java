/*
 * Extends RE_Result with a list of M_EliteSchoolInfo, the plural form of what
 * RE_GetAboutEliteSchool holds as a single object; it is null until set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;

public class RE_GetEliteSchoolInfo extends RE_Result {

    private List<M_EliteSchoolInfo> eliteSchoolInfos;

    public List<M_EliteSchoolInfo> getEliteSchoolInfos() {
        return eliteSchoolInfos;
    }

    public void setEliteSchoolInfos(List<M_EliteSchoolInfo> eliteSchoolInfos) {
        this.eliteSchoolInfos = eliteSchoolInfos;
    }
}
