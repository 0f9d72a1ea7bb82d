/*
 * Immutable event naming, by id, the space that was dissolved.
 */
package net.fenrezo.space.events;

public final class SpaceDissolutionEvent {

    public final String spaceId;

    public SpaceDissolutionEvent(String spaceId) {
        this.spaceId = spaceId;
    }
}
