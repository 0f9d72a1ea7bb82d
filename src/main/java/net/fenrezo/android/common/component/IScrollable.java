/*
 * Contract with one no-argument scrollToTop method for implementers.
 */
package net.fenrezo.android.common.component;

public interface IScrollable {

    void scrollToTop();
}
