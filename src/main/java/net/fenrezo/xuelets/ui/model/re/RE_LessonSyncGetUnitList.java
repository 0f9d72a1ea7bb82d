/*
 * Returns the unit list for a lesson-sync book as M_Unit entries, together with lastUnitId and
 * locationId. In the sample lastUnitId 11729 matches one listed unitId, but nothing here checks
 * that it appears in unitList.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class RE_LessonSyncGetUnitList extends RE_Result {


    /**
     * lastUnitId : 11729
     * unitList : [{"unitId":"11732","videoCount":"0","unitName":"第一周","gradeId":"02","bookId":"64"},{"unitId":"11729","videoCount":"0","unitName":"总复习","gradeId":"02","bookId":"64"}]
     */


    private String lastUnitId;
    /**
     * unitId : 11732
     * videoCount : 0
     * unitName : 第一周
     * gradeId : 02
     * bookId : 64
     */

    private List<M_Unit> unitList;
    /**
     * locationId has no sample value and is set and read independently of the other two fields.
     */
    private String locationId;

    public String getLastUnitId() {
        return lastUnitId;
    }

    public void setLastUnitId(String lastUnitId) {
        this.lastUnitId = lastUnitId;
    }

    public List<M_Unit> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<M_Unit> unitList) {
        this.unitList = unitList;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
