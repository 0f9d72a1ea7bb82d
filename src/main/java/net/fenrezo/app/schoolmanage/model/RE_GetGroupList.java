/*
 * Carries a list of OrganizationDTO entries in wrapper and turns them into KeyValuePair options,
 * using each entry's id as the key and its name as the value.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetGroupList extends RE_Result {
    public List<OrganizationDTO> wrapper;

    public ArrayList<KeyValuePair> getGroupOptions() {
        ArrayList<KeyValuePair> groupOptions = new ArrayList<>();
        // When CommonUtil.isEmpty(wrapper) holds, a new empty list comes back, so this method
        // never returns null.
        if (CommonUtil.isEmpty(wrapper)) {
            return groupOptions;
        }
        for (OrganizationDTO organizationDTO : wrapper) {
            groupOptions.add(new KeyValuePair(organizationDTO.id, organizationDTO.name));
        }
        return groupOptions;
    }
}
