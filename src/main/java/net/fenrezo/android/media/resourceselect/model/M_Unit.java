/*
 * Plain holder for a unit's name, id and lesson list; nothing is defaulted, so each getter returns
 * null until its setter runs, and the list is kept by reference as given.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.util.List;

public class M_Unit {
    private String unitname;
    private String unitid;
    private List<M_Lesson> lessons;

    public List<M_Lesson> getLessons() {
        return lessons;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setLessons(List<M_Lesson> lessons) {
        this.lessons = lessons;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }
}
