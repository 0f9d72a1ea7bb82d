/*
 * Holds a list of M_Unit plus two id strings, lastUnitId and locationId, all null until their
 * setters run. The ids are kept separately from the list, so nothing here checks that either id
 * matches a unit in it.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class RE_LessonSyncGetUnitList extends RE_Result {
    /**
     * Plain text id; the class neither validates it nor looks it up in unitList.
     */
    private String lastUnitId;
    private String locationId;
    private List<M_Unit> unitList;

    public String getLastUnitId() {
        return this.lastUnitId;
    }

    public String getLocationId() {
        return this.locationId;
    }

    public List<M_Unit> getUnitList() {
        return this.unitList;
    }

    public void setLastUnitId(String lastUnitId) {
        this.lastUnitId = lastUnitId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setUnitList(List<M_Unit> unitList) {
        this.unitList = unitList;
    }
}
