/*
 * Event carrying one submission status string, given at construction and replaceable through
 * setSubStatus; this class does not check the value.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class SubmitStatusEvent {
    private String subStatus;

    public SubmitStatusEvent(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }
}
