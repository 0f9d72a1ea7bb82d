/*
 * Immutable event naming a post and its space with the new isTop state; the class is final and
 * every field is fixed at construction.
 */
package net.fenrezo.space.events;

public final class PostTopChangeEvent {

    public final String postId;
    public final String spaceId;

    public final boolean isTop;

    public PostTopChangeEvent(String postId, String spaceId, boolean isTop) {
        this.postId = postId;
        this.spaceId = spaceId;
        this.isTop = isTop;
    }
}
