package net.fenrezo.android.common.redpoint;

/**
 * Event payload carrying an unread received count to listeners.
 */
public class OaLogRedNodeEvent {
    public final int unReadReceived;

    public OaLogRedNodeEvent(int unReadReceived) {
        this.unReadReceived = unReadReceived;
    }
}
