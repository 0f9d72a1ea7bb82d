/*
 * A data-less event. Its static shoot helper builds a fresh instance and posts it on EventBus
 * alone.
 */
package net.fenrezo.android.common.event;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * 描述:限制码变化
 */
public class LimitCodeChangedEvent {
    public static void shoot(){
        EventBusManager.post(new LimitCodeChangedEvent());
    }
}
