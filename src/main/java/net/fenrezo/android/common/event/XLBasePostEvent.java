/*
 * Gives events a default post that sends the same object to the RxBus manager first and then to
 * the EventBus manager, while postSticky uses only the EventBus sticky path.
 */
package net.fenrezo.android.common.event;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;

public abstract class XLBasePostEvent implements XLBaseEvent {

    @Override
    public void post() {
        postRxBus();
        postEventBus();
    }

    /**
     * 保证 最新通知的事件 不会被漏接收
     */
    public void postSticky() {
        EventBusManager.postSticky(this);
    }

    protected void postRxBus() {
        RxBusManager.getInstance().post(this);
    }

    public void postEventBus() {
        EventBusManager.post(this);
    }
}
