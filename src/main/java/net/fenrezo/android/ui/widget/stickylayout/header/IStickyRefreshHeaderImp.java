/*
 * Declares what a sticky layout asks of a refresh header: the heights it reports, whether a
 * refresh is armed, resizing by drag distance, the start and complete refresh callbacks and scroll
 * damping.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

/**
 * Description: 头部视图的信息
 */

public interface IStickyRefreshHeaderImp {

    int getRefreshHeight();

    int getRefreshTipHeight();

    boolean isRefreshPrepare();

    int getMaxScrollHeight();

    boolean isResetAfterComplete();


    void onSizeChange(int distance);

    boolean startScroll();

    void startRefresh();

    void refreshComplete();

    int adjustScrollRate(int scroll);
}
