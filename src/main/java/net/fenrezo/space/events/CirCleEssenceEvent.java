/*
 * Serializable event holding a fixed post id plus a mark string that stays null until setMark
 * assigns it.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

public class CirCleEssenceEvent implements Serializable {
    public final String postId;
    private String mMark;

    public CirCleEssenceEvent(String postId) {
        this.postId = postId;
    }

    public String getMark() {
        return mMark;
    }

    public void setMark(String mark) {
        mMark = mark;
    }
}
