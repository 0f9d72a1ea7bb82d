/*
 * Pairs a unit name with its list of M_MagicWorkLessonInfo entries. The list is stored by
 * reference, so changes made through the getter show up in this object.
 */
package net.fenrezo.xuelets.model;

import java.util.List;

public class M_MagicWorkUnitList {
    private String unitName;
    private List<M_MagicWorkLessonInfo> magicWorkLessonList;

    public List<M_MagicWorkLessonInfo> getMagicWorkLessonList() {
        return magicWorkLessonList;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setMagicWorkLessonList(List<M_MagicWorkLessonInfo> magicWorkLessonList) {
        this.magicWorkLessonList = magicWorkLessonList;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
