/*
 * A ListView with pull-to-refresh and load-more callbacks, driven by three flags. refresh and
 * reaching the end of the list call the listener. The caller must report back with
 * onRefreshComplete or onLoadMoreComplete; until then, further calls are held back.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the ranking screens. Its callers use it as a ListView (setAdapter).
 */
public class VPullListView extends ListView {

    public VPullListView(Context context) {
        super(context);
    }

    public VPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Pull to refresh and load-more at the end of the list (the homework screens). */
    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshLoadingMoreListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Set once the last page has arrived or by lockLoadMore; only refresh clears it.
     */
    private boolean mLoadMoreLocked;

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
        mRefreshListener = listener;
        // Load-more is detected through the list's scroll listener, which this call sets.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // The last row is on screen when first plus visible reaches total; for example, 15
                // plus 5 is at least 20.
                if (total > 0 && first + visible >= total && !mLoadMoreLocked && !mLoadingMore && !mRefreshing
                        && mRefreshListener != null) {
                    // The flag is set before the callback because onScroll fires repeatedly, and
                    // each call would otherwise request the page again.
                    mLoadingMore = true;
                    mRefreshListener.onLoadMore();
                }
            }
        });
    }

    public void refresh() {
        if (mRefreshListener != null && !mRefreshing) {
            mRefreshing = true;
            // A refresh starts the list over, so a new load-more may follow even after the last
            // page.
            mLoadMoreLocked = false;
            mRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /** @param noMore true when the last page came: no more load-more */
    public void onLoadMoreComplete(boolean noMore) {
        mLoadingMore = false;
        if (noMore) {
            mLoadMoreLocked = true;
        }
    }

    public void lockLoadMore() {
        mLoadMoreLocked = true;
    }

    /**
     * Clears both busy flags, for example when a request never reported back; the load-more lock
     * is kept.
     */
    public void onResume() {
        mRefreshing = false;
        mLoadingMore = false;
    }
}
