/*
 * Declares the callback that IStickyFlingHelper uses to give leftover fling speed to an ancestor
 * view.
 */
package net.fenrezo.android.common.widget.istickyfling;

/**
 * 在子控件merge fling事件的时候，父控件继续fling
 */
public interface IStickyFlingParent {

    void flingParentByChild(float currentVelocity);
}
