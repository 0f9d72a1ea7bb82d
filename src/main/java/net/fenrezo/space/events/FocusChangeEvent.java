/*
 * Event carrying a single mutable flag for the new focus state.
 */
package net.fenrezo.space.events;

public class FocusChangeEvent {

    public boolean isFocus;

    public FocusChangeEvent(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
