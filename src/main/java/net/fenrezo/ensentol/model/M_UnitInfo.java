/*
 * Plain holder for a unit's id, name and lesson tags, filled through its setters.
 */
package net.fenrezo.ensentol.model;

import java.util.List;

/**
 * A unit of the book with its lessons (locate tags).
 */
public class M_UnitInfo {

    private String unitId;
    private String unitName;
    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes it
     * changes the unit.
     */
    private List<M_LocateTag> locateTags;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<M_LocateTag> getLocateTags() {
        return locateTags;
    }

    public void setLocateTags(List<M_LocateTag> locateTags) {
        this.locateTags = locateTags;
    }
}
