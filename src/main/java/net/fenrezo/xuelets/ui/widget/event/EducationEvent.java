/*
 * Carries one mutable event type, one of addPost, update or refresh, which the receiver reads to
 * decide its reaction.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class EducationEvent {

    private EventType mEventType;

    public EducationEvent(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }

    public enum EventType {
        addPost,
        update,
        refresh
    }
}
