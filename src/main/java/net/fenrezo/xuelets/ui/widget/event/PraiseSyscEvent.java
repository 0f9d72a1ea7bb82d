package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

/**
 * Tells the homework lists that an answer's praise changed: liked or not, and the new count.
 */
public class PraiseSyscEvent implements Serializable {
    private String answerId;
    private boolean like;
    private int count;

    public PraiseSyscEvent(String answerId, boolean like, int count) {
        this.answerId = answerId;
        this.like = like;
        this.count = count;
    }

    public String getAnswerId() {
        return answerId;
    }

    public boolean isLike() {
        return like;
    }

    public int getCount() {
        return count;
    }
}
