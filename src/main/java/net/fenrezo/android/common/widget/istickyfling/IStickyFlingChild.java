/*
 * Declares one callback that passes a float fling velocity to the implementing view.
 */
package net.fenrezo.android.common.widget.istickyfling;

/**
 * 告诉父控件，需要fling
 */
public interface IStickyFlingChild {

    void flingChild(float currentVelocity);
}
