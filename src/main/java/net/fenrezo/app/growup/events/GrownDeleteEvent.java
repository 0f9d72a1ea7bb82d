/*
 * Wraps a single record id string, set through the constructor, for a delete notification.
 */
package net.fenrezo.app.growup.events;

public class GrownDeleteEvent {

    public String id;

    public GrownDeleteEvent(String id) {
        this.id = id;
    }
}
