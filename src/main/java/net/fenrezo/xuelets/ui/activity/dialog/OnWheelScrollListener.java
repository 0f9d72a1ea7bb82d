package net.fenrezo.xuelets.ui.activity.dialog;

/**
 * Told when a WheelView starts scrolling and when it stops.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动时呼叫
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 停止滚动时呼叫
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
