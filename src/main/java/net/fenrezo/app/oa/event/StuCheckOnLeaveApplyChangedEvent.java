/*
 * Immutable event naming a leave by id and one of five TYPE codes for how it changed.
 */
package net.fenrezo.app.oa.event;

public class StuCheckOnLeaveApplyChangedEvent {
    public static final int TYPE_REJECT = 1;
    public static final int TYPE_PASS = 2;
    public static final int TYPE_EDIT = 3;
    public static final int TYPE_RECALL = 4;
    public static final int TYPE_CREATE = 5;

    public final int type;
    public final String leaveId;

    /**
     * Takes the leave id first and the type second.
     */
    public StuCheckOnLeaveApplyChangedEvent(String leaveId, int type) {
        this.leaveId = leaveId;
        this.type = type;
    }
}
