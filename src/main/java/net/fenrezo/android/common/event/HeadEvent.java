package net.fenrezo.android.common.event;

/**
 * Posted when the signed-in user's head (avatar) changed; head is the new image address.
 */
public class HeadEvent {
    public String head;

    public HeadEvent(String head) {
        this.head = head;
    }
}
