/*
 * Fills the inherited group set with one ContactGroup per ServerClassGroup from a blocking server
 * query and then calls back. The query is skipped when the set already has entries. A null
 * response or an empty class list leaves the set unchanged, and the callback still runs.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.ReGetTeacherClass;
import net.fenrezo.im.model.ServerClassGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class ClassTeacherDataHelper extends SelectContactGroupDataHelper {

    @Override
    protected void getDataSync() {
        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
        } else {
            // Executes the call on the current thread and blocks until the response arrives.
            ReGetTeacherClass reGetTeacherClass = Api.ready.getTeacherClass().execute().body();
            List<ServerClassGroup> serverData = null;
            if (reGetTeacherClass != null) {
                serverData = reGetTeacherClass.getClassList();
            }
            tranServerToLocalData(serverData);
            callBackMain();
        }
    }

    private void tranServerToLocalData(List<ServerClassGroup> serverData) {
        if (!CommonUtil.isEmpty(serverData)) {
            mGroupMapSet.clear();
            for (ServerClassGroup serverClassGroup : serverData) {
                mGroupMapSet.add(new ContactGroup(serverClassGroup));
            }
        }
    }
}
