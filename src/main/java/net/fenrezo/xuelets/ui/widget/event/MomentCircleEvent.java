/*
 * Serializable event that reports one update to an item in a moment list: the kind of update, the
 * item's position and a result object. All three are set by the constructor and can be changed by
 * setters.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.io.Serializable;

public class MomentCircleEvent implements Serializable {
    private UpdateType mUpdateType;
    /**
     * Held as Object, so a receiver has to cast it back to the type the sender used.
     */
    private Object result;
    private int position;

    public MomentCircleEvent(UpdateType updateType, int position, Object result) {
        mUpdateType = updateType;
        this.result = result;
        this.position = position;
    }

    public UpdateType getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateType(UpdateType updateType) {
        mUpdateType = updateType;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Kinds of change that a receiver may apply at the given position.
     */
    public enum UpdateType {
        DELETE, COMMENT, COMMENTDELETE, VOTE, GREET
    }
}
