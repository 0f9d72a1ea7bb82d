/*
 * Carries a user id and new remark; ContactListFragment applies it to matching rows.
 */
package net.fenrezo.im.event;

public class RemarkEvent {
    public RemarkEvent(String targetUserId, String remark) {
        this.targetUserId = targetUserId;
        this.remark = remark;
    }

    public String  targetUserId;
    public String  remark;

}
