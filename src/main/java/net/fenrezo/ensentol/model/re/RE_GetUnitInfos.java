/*
 * Response type that Api's getUnitInfos call returns, adding to RE_Result a grade name, a practice
 * count and a list of M_UnitInfo entries.
 */
package net.fenrezo.ensentol.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_UnitInfo;

public class RE_GetUnitInfos extends RE_Result {

    private String gradeName;
    /**
     * Held as a String, not a number, so any parsing into a count is left to the caller.
     */
    private String practiceCount;
    private List<M_UnitInfo> unitInfos;

    public String getGradeName() {
        return gradeName;
    }

    public String getPracticeCount() {
        return practiceCount;
    }

    public List<M_UnitInfo> getUnitInfos() {
        return unitInfos;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setPracticeCount(String practiceCount) {
        this.practiceCount = practiceCount;
    }

    public void setUnitInfos(List<M_UnitInfo> unitInfos) {
        this.unitInfos = unitInfos;
    }

}
