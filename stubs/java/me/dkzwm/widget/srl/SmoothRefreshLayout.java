// Stand-in for me.dkzwm SmoothRefreshLayout (not on Maven Central): the called members only.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SmoothRefreshLayout extends FrameLayout {
    protected View mHeaderView;
    protected View mFooterView;
    protected OnRefreshListener mRefreshListener;
    protected boolean mDisableRefresh;
    protected boolean mDisableLoadMore;
    protected boolean mRefreshing;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub only stores the view; the library's layout also adds it as a child and moves it
     * while the user drags.
     */
    public void setHeaderView(View header) {
        mHeaderView = header;
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setDisableRefresh(boolean disable) {
        mDisableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh (header) or a load-more (footer) unless that side is disabled or one runs.
     */
    public boolean autoRefresh(boolean isRefresh) {
        if (mRefreshing || (isRefresh ? mDisableRefresh : mDisableLoadMore)) {
            return false;
        }
        // Here this only sets the flag and calls the listener, and no header or footer is scrolled
        // into view as the library does.
        mRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshBegin(isRefresh);
        }
        return true;
    }

    public void refreshComplete() {
        mRefreshing = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshComplete(true);
        }
    }

    public interface OnRefreshListener {
        void onRefreshBegin(boolean isRefresh);

        default void onRefreshComplete(boolean isSuccessful) {
        }
    }
}
