/*
 * Drives the pull-down refresh header of a StickyNavLayout by tracking three heights of the
 * load-more top view: its measured normal height, its current stretched height, and the refresh
 * threshold, which is the normal height plus the header's refresh height. onStart or start binds
 * the views and the header. onScroll then turns drag deltas into height changes while the layout
 * sits at scroll position zero. On release, resetView animates back below the threshold, or calls
 * dispatchRefresh at or above it. dispatchRefresh moves the layout to REFRESHING and triggers the
 * StickyRefreshListenerHelper. refreshComplete, called by that helper, ends the round and may
 * animate the reset. Each height change is reported to the header and the stretch listener as the
 * offset above the normal height.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.header.IStickyRefreshHeaderImp;
import net.fenrezo.android.ui.widget.stickylayout.header.SimpleImageRefreshHeader;

/**
 * 手动操作顶部刷新的view的帮助类
 */
public class StickyRefreshViewHelper {

    /**
     * Filled by onStart; these lists get their own pull refresh disabled, and their load-more
     * state is reset whenever a refresh is dispatched.
     */
    private final List<XRecyclerView> mRecyclerArray = new ArrayList<>();

    private StickyNavLayout mLayout;
    private StickyRefreshListenerHelper mListenerHelper;
    private StickyRefreshViewHelper.OnStickyStretchHeightListener mOnStickyStretchHeightListener;
    private OnStickyLayoutRefreshListener mOnStickyLayoutRefresh;

    private IStickyRefreshHeaderImp mIStickyRefreshHeader;

    private int mNormalHeight;
    private int mCurrentHeight;
    private int mRefreshHeight;
    private ValueAnimator mValueAnimator;
    private View mLoadMoreTop;

    private boolean isScrollRefresh;

    /**
     * Limits on a single deltaY before the header adjusts it, so one scroll event moves the height
     * by at most 15 units in either direction.
     */
    public static final int max = 15;
    public static final int min = -15;

    public void init(StickyNavLayout layout) {
        mLayout = layout;
    }

    private void changeTopViewHeight() {
        if (mOnStickyStretchHeightListener != null) {
            // The value passed is the stretch beyond rest: normal 100 and current 160 report 60.
            mOnStickyStretchHeightListener.onStretchHeight(mCurrentHeight - mNormalHeight);
        }
        if (mIStickyRefreshHeader != null) {
            mIStickyRefreshHeader.onSizeChange(mCurrentHeight - mNormalHeight);
        }
    }

    public void clear() {
        mLoadMoreTop = null;
        // Zeroing mNormalHeight makes the next init() measure mLoadMoreTop again.
        mNormalHeight = 0;
        mCurrentHeight = 0;
        mRefreshHeight = 0;
        mIStickyRefreshHeader = null;
    }

    private void dispatchRefresh() {
        // A refresh fires only if the threshold has been measured and reached: with threshold 180,
        // a current height of 175 returns here.
        if (mRefreshHeight == 0) {
            return;
        }
        if (mCurrentHeight < mRefreshHeight) {
            return;
        }
        // 此时已经松手，触发刷新
        mLayout.changeState(StickyNavLayout.RefreshState.REFRESHING);
        resetRecyclerViewLoadMore();
        if (mListenerHelper != null) {
            mListenerHelper.refresh();
        }
        if (mOnStickyLayoutRefresh != null) {
            mOnStickyLayoutRefresh.onRefresh();
        }
        if (mIStickyRefreshHeader != null) {
            mIStickyRefreshHeader.startRefresh();
        }
    }

    private void resetRecyclerViewLoadMore() {
        if (!CommonUtil.isEmpty(mRecyclerArray)) {
            for (XRecyclerView recyclerView : mRecyclerArray) {
                recyclerView.loadMoreComplete();
                recyclerView.setLoadingMoreEnabled(true);
            }
        }
    }

    int getNormalHeight() {
        return mNormalHeight;
    }

    int getRefreshTipHeight() {
        if (mIStickyRefreshHeader == null) {
            return 0;
        }
        return mNormalHeight + mIStickyRefreshHeader.getRefreshTipHeight();
    }

    boolean isOnRefreshing() {
        if (mIStickyRefreshHeader != null) {
            return mIStickyRefreshHeader.isRefreshPrepare();
        }
        // Without a header, any stretch from the normal height counts as refreshing.
        return mCurrentHeight != mNormalHeight;
    }

    /**
     * Returns 0 when the drag is not consumed: when the layout is scrolled, the views are unbound,
     * there is no movement, or no drag was started by onStart/start. Otherwise it returns the
     * negated header-adjusted delta that was applied to the height.
     */
    int onScroll(int deltaY) {
        if (mLayout == null || mLayout.getScrollY() != 0) {
            return 0;
        }
        if (mLoadMoreTop == null || mIStickyRefreshHeader == null) {
            return 0;
        }
        if (deltaY == 0) {
            return 0;
        }
        if (!isScrollRefresh) {
            return 0;
        }

        mLayout.changeState(StickyNavLayout.RefreshState.PULL_DOWN_TO_REFRESH);
        // Measures the heights the first time only; later calls return early while mNormalHeight
        // is non-zero.
        init();

        if (deltaY > 0) {
            deltaY = Math.min(max, deltaY);
        } else {
            deltaY = Math.max(min, deltaY);
        }
        int adjustScrollRate = mIStickyRefreshHeader.adjustScrollRate(deltaY);
        // A negative adjusted delta stretches the header: if adjustScrollRate returns -15, a
        // height of 100 becomes 115.
        mCurrentHeight -= adjustScrollRate;
        // A negative max means the stretch is capped at the refresh threshold. Otherwise the
        // stretch above normal is capped at the max: normal 100, max 50 and current 170 give 100 +
        // min(70, 50) = 150.
        if (mIStickyRefreshHeader.getMaxScrollHeight() < 0) {
            mCurrentHeight = Math.min(mRefreshHeight, mCurrentHeight);
        } else {
            mCurrentHeight = mNormalHeight + Math.min(mCurrentHeight - mNormalHeight, mIStickyRefreshHeader.getMaxScrollHeight());
        }

        // The height never drops below the normal height, so pushing up past rest stops there.
        mCurrentHeight = Math.max(mCurrentHeight, mNormalHeight);
        changeTopViewHeight();
        return -adjustScrollRate;
    }

    int onScrollByHeight(int heightOffset) {
        // Converts a target height into a delta: with current 120 and heightOffset 150,
        // onScroll(-30) stretches the header by up to 15 units, since deltaY is clamped.
        return onScroll(mCurrentHeight - heightOffset);
    }

    /**
     * Only the first header is kept, and later calls reuse it. The header's startScroll decides
     * whether dragging may stretch it, and an allowed drag cancels a running reset animation so
     * both do not write mCurrentHeight.
     */
    public void onStart(View top, View header, View loadMoreView) {
        if (top instanceof XRecyclerView) {
            XRecyclerView recyclerView = (XRecyclerView) top;
            recyclerView.setPullRefreshEnabled(false);
            if (!mRecyclerArray.contains(top)) {
                mRecyclerArray.add(recyclerView);
            }
        }
        mLoadMoreTop = loadMoreView;
        if (mIStickyRefreshHeader == null) {
            if (header instanceof IStickyRefreshHeaderImp) {
                mIStickyRefreshHeader = (IStickyRefreshHeaderImp) header;
            } else {
                mIStickyRefreshHeader = new SimpleImageRefreshHeader(header);
            }
        }
        isScrollRefresh = mIStickyRefreshHeader == null || mIStickyRefreshHeader.startScroll();
        if (isScrollRefresh && mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    public void refreshComplete() {
        if (mIStickyRefreshHeader == null) {
            return;
        }
        // The state changes to REFRESH_FINISH first; the animated return to the normal height
        // happens only when the header asks for a reset after completion.
        mLayout.changeState(StickyNavLayout.RefreshState.REFRESH_FINISH);
        if (mIStickyRefreshHeader.isResetAfterComplete()) {
            startReset();
        }
        mIStickyRefreshHeader.refreshComplete();
    }

    /**
     * Handles release: it returns true right away when no drag was active or nothing was measured.
     * Otherwise it clears isScrollRefresh, so onScroll ignores further deltas until the next
     * onStart/start.
     */
    boolean resetView() {
        if (!isScrollRefresh) {
            return true;
        }
        if (mRefreshHeight == 0 || mCurrentHeight == 0) {
            return true;
        }
        isScrollRefresh = false;
        // Below the threshold the view springs back, and dispatchRefresh returns early. At or
        // above it, the view springs back now only if the header does not wait for completion;
        // otherwise it stays stretched until refreshComplete.
        if (mCurrentHeight < mRefreshHeight || mIStickyRefreshHeader == null || !mIStickyRefreshHeader.isResetAfterComplete()) {
            startReset();
        }
        dispatchRefresh();
        return mCurrentHeight < mRefreshHeight;
    }

    public void setListenerHelper(StickyRefreshListenerHelper listenerHelper) {
        mListenerHelper = listenerHelper;
        // The back-reference lets the listener helper call refreshComplete here once all its
        // listeners finish.
        listenerHelper.setRefreshViewHelper(this);
    }

    void setOnStickyLayoutRefresh(OnStickyLayoutRefreshListener onStickyLayoutRefresh) {
        mOnStickyLayoutRefresh = onStickyLayoutRefresh;
    }

    public void setOnStickyStretchHeightListener(OnStickyStretchHeightListener onStickyStretchHeightListener) {
        mOnStickyStretchHeightListener = onStickyStretchHeightListener;
    }

    /**
     * Unlike onStart, this uses topView itself as the header source, registers no recycler view
     * and cancels no animation. It calls init() at once, so loadMoreView must already be measured.
     */
    public void start(View topView, View loadMoreView) {
        mLoadMoreTop = loadMoreView;
        if (mIStickyRefreshHeader == null) {
            if (topView instanceof IStickyRefreshHeaderImp) {
                mIStickyRefreshHeader = (IStickyRefreshHeaderImp) topView;
            } else {
                mIStickyRefreshHeader = new SimpleImageRefreshHeader(topView);
            }
        }
        isScrollRefresh = mIStickyRefreshHeader.startScroll();


        init();
    }

    /**
     * 需要预先让loadMoreTop就绪,这里读取其测量高度
     */
    private void init() {
        if (mNormalHeight != 0) {
            return;
        }
        mNormalHeight = mLoadMoreTop.getMeasuredHeight();
        // Example: a measured normal height of 100 plus a header refresh height of 80 gives a
        // threshold of 180.
        mRefreshHeight = mNormalHeight + mIStickyRefreshHeader.getRefreshHeight();
        mCurrentHeight = mNormalHeight;
    }

    private void startReset() {
        // Already at rest, so no animation is needed and the state goes straight to NONE.
        if (mCurrentHeight == mNormalHeight) {
            mLayout.changeState(StickyNavLayout.RefreshState.NONE);
            return;
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        // Animates from the current height back to normal over 200 ms; each frame updates
        // mCurrentHeight and reports the stretch, and the end sets state NONE.
        mValueAnimator = ValueAnimator.ofInt(mCurrentHeight, mNormalHeight);
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentHeight = (Integer) animation.getAnimatedValue();
                changeTopViewHeight();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mValueAnimator = null;
                mLayout.changeState(StickyNavLayout.RefreshState.NONE);
            }
        });
        mValueAnimator.start();
    }

    @Deprecated
    public interface OnStickyLayoutRefreshListener {

        void onRefresh();
    }


    public interface StickyRefreshCompatImp {
    }

    public interface OnStickyStretchHeightListener {

        void onStretchHeight(int height);
    }
}
