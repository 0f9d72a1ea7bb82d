/*
 * Immutable event carrying a space id and the changed attention status, both as strings fixed at
 * construction.
 */
package net.fenrezo.space.events;

public class AttentionStatusChangeEvent {

    public final String spaceId;
    public final String attentionStatusChanged;

    public AttentionStatusChangeEvent(String spaceId, String attentionStatusChanged) {
        this.spaceId = spaceId;
        this.attentionStatusChanged = attentionStatusChanged;
    }
}
