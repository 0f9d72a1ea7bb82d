package net.fenrezo.space.events;

/**
 * The description of the users of a post changed.
 */
public class CirCleUserDescEvent {

    private String postId;
    private String userDesc;

    public CirCleUserDescEvent(String postId, String userDesc) {
        this.postId = postId;
        this.userDesc = userDesc;
    }

    public String getPostId() {
        return postId;
    }

    public String getUserDesc() {
        return userDesc;
    }
}
