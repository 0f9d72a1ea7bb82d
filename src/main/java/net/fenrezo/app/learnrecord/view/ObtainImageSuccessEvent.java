package net.fenrezo.app.learnrecord.view;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * Posted once the user's learning image has been fetched, so the open screens show it.
 */
public class ObtainImageSuccessEvent {

    public static void post() {
        EventBusManager.post(new ObtainImageSuccessEvent());
    }
}
