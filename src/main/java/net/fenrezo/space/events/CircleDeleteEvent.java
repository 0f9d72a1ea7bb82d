/*
 * Mutable event naming a deleted post by id along with its integer circle type.
 */
package net.fenrezo.space.events;

public class CircleDeleteEvent {
    public String postId;
    public int circleType;

    public CircleDeleteEvent(String postId, int circleType) {
        this.postId = postId;
        this.circleType = circleType;
    }
}
