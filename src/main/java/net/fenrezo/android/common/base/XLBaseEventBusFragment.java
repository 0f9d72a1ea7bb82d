package net.fenrezo.android.common.base;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * A page whose @Subscribe methods receive EventBus events from onCreate until onDestroy.
 */
public abstract class XLBaseEventBusFragment extends XLBaseFragment {

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }
}
