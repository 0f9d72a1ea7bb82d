package net.fenrezo.space.events;

/**
 * The user followed (1) or stopped following (-1) a space.
 */
public class AttentionChangeEvent {

    public String spaceId;
    public int change;

    public AttentionChangeEvent(String spaceId, int change) {
        this.spaceId = spaceId;
        this.change = change;
    }
}
