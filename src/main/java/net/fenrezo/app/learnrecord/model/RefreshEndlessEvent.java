/*
 * Event type with no fields; postEvent builds a fresh instance and hands it to
 * EventBusManager.post.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.common.eventbus.EventBusManager;

public class RefreshEndlessEvent {
    public static void postEvent() {
        EventBusManager.post(new RefreshEndlessEvent());
    }
}
