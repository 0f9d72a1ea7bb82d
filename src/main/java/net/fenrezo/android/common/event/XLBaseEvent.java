/*
 * Contract for event objects that publish themselves through post.
 */
package net.fenrezo.android.common.event;

public interface XLBaseEvent {

    void post();
}
