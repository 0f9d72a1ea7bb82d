/*
 * An event with a force-show red-point flag. It is true with the no-argument constructor and false
 * only when passed explicitly.
 */
package net.fenrezo.android.common.event;

public class RedPointEvent {

    public boolean mForceShowRedPoint;

    public RedPointEvent() {
        this.mForceShowRedPoint = true;
    }

    public RedPointEvent(boolean forceShowRedPoint) {
        this.mForceShowRedPoint = forceShowRedPoint;
    }
}
