/*
 * Contract for a swipe helper: a host view forwards touch interception and touch events to it,
 * asks it to remove the top cover in a direction, checks whether it is idle, and reports adapter
 * inserts and changes.
 */
package net.fenrezo.xuelets.card.view;

import android.view.MotionEvent;

public interface ISwipeTouchHelper {
    boolean onInterceptTouchEvent(MotionEvent event);

    boolean onTouchEvent(MotionEvent event);

    /**
     * 移除图片
     *
     * @param direction 滑动方向
     */
    void removeCover(int direction);

    /**
     * 动画完成
     */
    boolean isCoverIdle();

    /**
     * adapter.notifyInserted
     */
    void onChildAppend();

    /**
     * adapter.notifyDataChanged
     */
    void onChildChanged();
}
