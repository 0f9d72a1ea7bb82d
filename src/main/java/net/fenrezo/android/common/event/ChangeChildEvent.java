/*
 * An event for switching child, with one flag that is false when the no-argument constructor is
 * used.
 */
package net.fenrezo.android.common.event;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;

/**
 * 描述:切换孩子
 */
public class ChangeChildEvent {

    private boolean isNeedChangeContact;

    public ChangeChildEvent(boolean isNeedChangeContact) {
        this.isNeedChangeContact = isNeedChangeContact;
    }

    public ChangeChildEvent() {

    }

    public boolean isNeedChangeContact() {
        return isNeedChangeContact;
    }

    /**
     * Publishes this same instance on both the RxBus and the EventBus managers, so subscribers of
     * either bus receive it.
     */
    public void post() {
        RxBusManager.getInstance()
                .post(this);
        EventBusManager.post(this);
    }

    public void setNeedChangeContact(boolean needChangeContact) {
        isNeedChangeContact = needChangeContact;
    }
}
