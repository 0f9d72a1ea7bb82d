/*
 * Carries no fields, so its class alone identifies the event.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class IndexTeachFabRefreshEvent {
    public IndexTeachFabRefreshEvent() {
    }
}
