/*
 * Event value pairing a notification id with one of three action codes. The constructor is
 * private, so each instance comes from a factory that fixes the action.
 */
package net.fenrezo.im.event;

/**
 * 通知界面各种事件
 */
public class NotificationEvent {
    public static final int ACTION_REFRESH_PUBLISH = 0;
    public static final int ACTION_DELETE_MSG = 1;
    public static final int ACTION_DELETE_MSG_INBOX = 2;

    public final String mId;
    public final int mAction;

    /**
     * Private, so a caller cannot pair an action code with an arbitrary id.
     */
    private NotificationEvent(String id, int action) {
        mId = id;
        mAction = action;
    }

    public static NotificationEvent deleteInbox(String id) {
        return new NotificationEvent(id, ACTION_DELETE_MSG_INBOX);
    }

    public static NotificationEvent deleteMsg(String id) {
        return new NotificationEvent(id, ACTION_DELETE_MSG);
    }

    /**
     * A publish refresh concerns no single item, so no real id is passed.
     */
    public static NotificationEvent refreshPublish() {
        return new NotificationEvent("", ACTION_REFRESH_PUBLISH);
    }

}
