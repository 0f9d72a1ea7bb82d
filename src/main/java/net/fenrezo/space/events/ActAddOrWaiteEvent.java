/*
 * Mutable event pairing a post id with an integer type code such as TYPE_ADD or TYPE_WAITE; the
 * constructor does not check the code.
 */
package net.fenrezo.space.events;

public class ActAddOrWaiteEvent {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_WAITE = 2;

    public String postId;

    public int type;

    public ActAddOrWaiteEvent(String postId, int type) {
        this.postId = postId;
        this.type = type;
    }
}
