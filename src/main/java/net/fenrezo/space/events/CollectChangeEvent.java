/*
 * Collect-state event for a post whose string status is kept in step with a cancel flag, since
 * only setCancelCollect writes either and the defaults already agree.
 */
package net.fenrezo.space.events;

public class CollectChangeEvent {

    /**
     * Starts at "1", matching the default false cancel flag.
     */
    private String collectStatus = "1";
    private boolean isCancelCollect;
    public final String postId;

    public CollectChangeEvent(String postId) {
        this.postId = postId;
    }

    public String getCollectStatus() {
        return collectStatus;
    }

    public boolean isCancelCollect() {
        return isCancelCollect;
    }

    public void setCancelCollect(boolean cancelCollect) {
        isCancelCollect = cancelCollect;
        if (isCancelCollect) {
            collectStatus = "0";
        } else {
            collectStatus = "1";
        }
    }
}
