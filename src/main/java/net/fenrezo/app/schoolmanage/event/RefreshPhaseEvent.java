/*
 * Event with a single public flag, isNeedSave, set by the sender.
 */
package net.fenrezo.app.schoolmanage.event;

/**
 * 选择阶段
 **/
public class RefreshPhaseEvent {
    public boolean isNeedSave;


    public RefreshPhaseEvent(boolean isNeedSave) {
        this.isNeedSave = isNeedSave;
    }
}
