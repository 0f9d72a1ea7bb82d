/*
 * Result type carrying DutyInfoDTO entries and exposing them as a KeyValuePair list.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_PositionList extends RE_Result {
    public ArrayList<DutyInfoDTO> wrapper;

    public ArrayList<KeyValuePair> getDutyListPair() {
        ArrayList<KeyValuePair> dutyList = new ArrayList<>();
        // Each DutyInfoDTO is added as is, which the compiler accepts only because it is itself a
        // KeyValuePair; an empty wrapper gives an empty list.
        if (!CommonUtil.isEmpty(wrapper)) {
            for (DutyInfoDTO bean : wrapper) {
                dutyList.add(bean);
            }
        }
        return dutyList;
    }
}
