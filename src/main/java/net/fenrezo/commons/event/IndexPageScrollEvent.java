/*
 * Holds one int position that is fixed when the event is built and can only be read afterwards.
 */
package net.fenrezo.commons.event;

public class IndexPageScrollEvent {

    private int mPosition;

    public IndexPageScrollEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
