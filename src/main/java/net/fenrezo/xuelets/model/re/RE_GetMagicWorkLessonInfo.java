/*
 * Extends RE_Result with a list of M_MagicWorkUnitList elements. Note the element type name itself
 * ends in List, so each entry is one M_MagicWorkUnitList object. The field is null until set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.model.M_MagicWorkUnitList;

public class RE_GetMagicWorkLessonInfo extends RE_Result {
    private List<M_MagicWorkUnitList> magicWorkUnitList;

    public List<M_MagicWorkUnitList> getMagicWorkUnitList() {
        return magicWorkUnitList;
    }

    public void setMagicWorkUnitList(List<M_MagicWorkUnitList> magicWorkUnitList) {
        this.magicWorkUnitList = magicWorkUnitList;
    }
}
