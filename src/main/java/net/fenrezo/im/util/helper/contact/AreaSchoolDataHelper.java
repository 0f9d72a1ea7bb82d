/*
 * Fills the inherited group set with one ContactGroup per Area from a blocking server query and
 * then calls back. The query is skipped when the set already has entries. A null response or an
 * empty area list leaves the set as it was, and the callback still runs.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.Area;
import net.fenrezo.im.model.RE_QuerySchoolByName;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class AreaSchoolDataHelper extends SelectContactGroupDataHelper {

    @Override
    protected void getDataSync() {
        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
        } else {
            // Executes the call on the current thread and blocks until the response arrives.
            RE_QuerySchoolByName reQuerySchoolByName = Api.ready.querySchoolByName().execute().body();
            List<Area> serverData = null;
            if (reQuerySchoolByName != null) {
                serverData = reQuerySchoolByName.areaList;
            }
            tranServerToLocalData(serverData);
            callBackMain();
        }
    }

    private void tranServerToLocalData(List<Area> serverData) {
        if (!CommonUtil.isEmpty(serverData)) {
            mGroupMapSet.clear();
            for (Area serverClassGroup : serverData) {
                mGroupMapSet.add(new ContactGroup(serverClassGroup));
            }
        }
    }
}
