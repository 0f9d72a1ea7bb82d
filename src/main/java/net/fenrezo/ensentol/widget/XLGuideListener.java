/*
 * Callbacks a guide view uses to report the current page and the end of the guide.
 */
package net.fenrezo.ensentol.widget;

public interface XLGuideListener {
    void onPageChanged(int position);

    void onGuideOver(XLGuideView guideView);
}
