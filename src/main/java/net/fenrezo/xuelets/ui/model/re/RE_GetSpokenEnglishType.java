/*
 * Result holder for a list of M_Type entries, returned by getTypes as last stored and null before
 * any set.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_Type;

public class RE_GetSpokenEnglishType extends RE_Result {

    private List<M_Type> types;

    public List<M_Type> getTypes() {
        return types;
    }

    public void setTypes(List<M_Type> types) {
        this.types = types;
    }
}
