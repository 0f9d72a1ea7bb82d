/*
 * Immutable event that carries the inbox id of a notification marked read.
 */
package net.fenrezo.im.event;

public class NotificationMarkReadEvent {
    public final String inBoxId;

    public NotificationMarkReadEvent(String inBoxId) {
        this.inBoxId = inBoxId;
    }
}
