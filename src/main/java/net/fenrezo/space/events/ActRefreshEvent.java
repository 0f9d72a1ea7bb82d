package net.fenrezo.space.events;

/**
 * Asks an activity screen to reload; the type says what changed (see CircleActActivity).
 */
public class ActRefreshEvent {

    private int type;

    public ActRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
