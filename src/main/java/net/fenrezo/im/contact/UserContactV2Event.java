/*
 * Event-bus payload naming which contact data changed; GroupChatDataProvider posts TYPE_GROUP
 * after a refresh.
 */
package net.fenrezo.im.contact;

public class UserContactV2Event {
    public static final int TYPE_USER = 0x01;
    public static final int TYPE_GROUP = 0x02;
    public int eventType;

    public UserContactV2Event(int eventType) {
        this.eventType = eventType;
    }
}
