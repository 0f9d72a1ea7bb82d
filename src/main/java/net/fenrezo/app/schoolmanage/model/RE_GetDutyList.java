/*
 * Server result carrying a list of DutyListDTO positions.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetDutyList extends RE_Result {

    public ArrayList<DutyListDTO> wrapper;

    /**
     * Returns a new list holding the same DutyListDTO objects typed as KeyValuePair, or an empty
     * list when wrapper is empty.
     */
    public ArrayList<KeyValuePair> getDutyListPair() {
        ArrayList<KeyValuePair> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(wrapper)) {
            list.addAll(wrapper);
        }
        return list;
    }
}
