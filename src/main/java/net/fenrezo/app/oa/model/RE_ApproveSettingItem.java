/*
 * Holds one approval setting, with its type, name and approvers, and reuses RE_ApproveSetting's
 * UsersDTO for each approver.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ApproveSettingItem extends RE_Result {


    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public int applyType;
        public String applyName;

        public List<RE_ApproveSetting.WrapperDTO.UsersDTO> users;


    }
}
