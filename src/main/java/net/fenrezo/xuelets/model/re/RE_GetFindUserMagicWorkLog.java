/*
 * Extends RE_Result with a list of M_MagicWorkLog kept in the field UnitMagicPractices. The setter
 * stores the passed list itself, and the getter returns it, or null if it was never set.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_MagicWorkLog;

public class RE_GetFindUserMagicWorkLog extends RE_Result {
    private List<M_MagicWorkLog> UnitMagicPractices;

    public List<M_MagicWorkLog> getUnitMagicPractices() {
        return UnitMagicPractices;
    }

    public void setUnitMagicPractices(List<M_MagicWorkLog> list) {
        UnitMagicPractices = list;
    }
}
