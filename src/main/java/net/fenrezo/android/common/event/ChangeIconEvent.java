/*
 * An event carrying a head string, which stays null with the no-argument constructor.
 */
package net.fenrezo.android.common.event;

public class ChangeIconEvent {
    public String head;

    public ChangeIconEvent() {
    }

    public ChangeIconEvent(String head) {
        this.head = head;
    }
}
