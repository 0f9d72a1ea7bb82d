/*
 * Event type with no fields, so receivers can react only to its arrival.
 */
package net.fenrezo.app.oa.event;

public class OaApproveOperateCompleteEvent {

    public OaApproveOperateCompleteEvent() {
    }
}
