/*
 * Holds a list of TargetUserDTO users behind a private field. The getter returns the stored list
 * itself, so changes a caller makes to that list show up in this object.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetTargetList extends RE_Result {

    /**
     * targetUsers : [{"userName":"","userId":""}]
     */

    private List<TargetUserDTO> targetUsers;

    public List<TargetUserDTO> getTargetUsers() {
        return targetUsers;
    }

    public void setTargetUsers(List<TargetUserDTO> targetUsers) {
        this.targetUsers = targetUsers;
    }

}
