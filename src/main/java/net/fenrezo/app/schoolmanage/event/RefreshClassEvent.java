/*
 * Payload-free event; posting it is the whole signal.
 */
package net.fenrezo.app.schoolmanage.event;

public class RefreshClassEvent {

    public RefreshClassEvent() {
    }
}
