/*
 * Callbacks that a drag helper uses to pass on vertical drag steps and settle a view at top,
 * bottom or a Y.
 */
package net.fenrezo.xuelets.homework.view.tools;

public interface IOverScrollListener {
    /**
     * 滑动距离 大于0 向下滑动  小于0向上滑动
     */
    boolean onScroll(float distance);

    float getReactViewTransY();

    void scrollToTop();

    void scrollToBottom();

    void scrollToTranslateY(float y);
}
