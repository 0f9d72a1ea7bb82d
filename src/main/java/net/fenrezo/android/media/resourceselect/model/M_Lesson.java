package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;

/**
 * Lesson id and name as strings, both null until set. unitName is set only on a unit's first
 * lesson, which the lesson list draws as the unit's header row; isSelect marks the chosen lesson.
 */
public class M_Lesson implements Serializable {
    private String lessonid;
    private String lessonname;
    private String unitName;
    /** The unit name on every lesson of the unit, whereas unitName is on its first lesson only. */
    private String unitNameFromServer;
    public String unitId;
    public boolean isSelect;

    public String getLessonid() {
        return lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitNameFromServer() {
        return unitNameFromServer;
    }

    public void setUnitNameFromServer(String unitNameFromServer) {
        this.unitNameFromServer = unitNameFromServer;
    }

    /**
     * Shows the lesson's name, as a lesson picker's list (an ArrayAdapter) shows its items.
     */
    @Override
    public String toString() {
        return lessonname;
    }
}
