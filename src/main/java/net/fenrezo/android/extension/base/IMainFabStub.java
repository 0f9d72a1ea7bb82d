package net.fenrezo.android.extension.base;

import androidx.annotation.IntRange;

/**
 * Contract for driving the main screen's floating action button on behalf of a caller. It covers
 * updating the button on a tab switch, refreshing visibility directly or after hiding, setting a
 * non-negative badge count, and toggling clickability.
 */
public interface IMainFabStub {
    /**
     * 切换tab时更新FAB的外观和显示状态
     */
    void changeFab(int tabPosition, Object requester);

    /**
     * 刷新FAB的显示状态
     *
     * @param requester caller
     */
    void refreshFabVisual(Object requester);

    /**
     * 先隐藏FAB，隐藏完成后再刷新显示状态
     */
    void refreshFabVisualAfterHide(Object requester);

    void setBadgeCount(@IntRange(from = 0) int badgeCount);

    /**
     * 设置FAB是否可点击
     */
    void setFabClickable(boolean clickable);
}
