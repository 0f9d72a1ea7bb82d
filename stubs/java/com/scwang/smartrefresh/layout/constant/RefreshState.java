// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout; its 1.x line is served by no registry this
// build reaches, and 2.x on Maven Central is built against the old support library): the states of the layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(0, false), PullDownToRefresh(1, true), PullUpToLoad(2, true), PullDownCanceled(1, false),
    PullUpCanceled(2, false), ReleaseToRefresh(1, true), ReleaseToLoad(2, true), RefreshReleased(1, false),
    LoadReleased(2, false), Refreshing(1, false), Loading(2, false), RefreshFinish(1, false), LoadFinish(2, false);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isDragging;

    RefreshState(int role, boolean dragging) {
        isHeader = role == 1;
        isFooter = role == 2;
        isDragging = dragging;
    }
}
