package net.fenrezo.android.common.router;

import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * A swipe-back screen, reachable from a notification, whose @Subscribe methods receive EventBus
 * events from onCreate until onDestroy.
 */
public class XLBaseEventSwipeBackActivity extends XLBaseNotifySwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
