/*
 * Collapsing-header container: a vertical LinearLayout that scrolls its own content between 0 and
 * mScrollOffset, which is the top view's height minus the sticky height. This lets the header
 * slide away until the sticky indicator pins, while the bottom view fills the rest. As a
 * nested-scrolling parent it takes a child's vertical drag deltas in onNestedPreScroll while the
 * header can still collapse or expand; otherwise, in REFRESH_HEADER mode, it hands them to
 * StickyRefreshViewHelper as pull distance. Flings run on an OverScroller driven by computeScroll,
 * which passes leftover speed back to an IStickyFlingChild once the header is pinned. The key
 * views are looked up by id in findView, called from bindKeyViewId or after inflation.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.imp.IOverScrollContainer;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingChild;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingParent;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.layout.StickyCompatLinearLayout;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent,IOverScrollContainer,IStickyFlingParent {

    private View mTopView;
    private View mIndicatorView;
    private View mBottomView;
    private View mLoadMoreView;

    private int mTopViewId;
    private int mStickyViewId;
    private int mScrollViewId;
    private int mOverRefreshViewId;
    /**
     * Largest scroll Y, where the header is fully collapsed; a 600 px top view with a sticky
     * height of 100 gives 500.
     */
    private int mScrollOffset;
    private IStickyFlingChild mCurrentFlingChild;

    /**
     * True while a fling started by flingParentByChild runs, so computeScroll follows the scroller
     * without handing velocity to a child.
     */
    private boolean mFlingByChild;

    private final int mTouchSlop;
    private final OverScroller mScroller;

    private NestedScrollingParentHelper mScrollingParentHelper;

    private StickyNavLayoutListener mStickyNavLayoutListener;
    private int mStickyHeight;
    /**
     * Direction of the latest vertical pre-scroll: true when dy was negative. It picks the fling
     * sign in flingParent and gates flingParentByChild.
     */
    private boolean isScrollToTop = false;
    private final StickyRefreshViewHelper mStickyRefreshHelper;
    private final StickyXRecylerCompat mXRecylerCompat;
    private final StickyRefreshListenerHelper mRefreshListenerHelper = new StickyRefreshListenerHelper();
    /**
     * Pull distance returned by the refresh helper, subtracted from the next pre-scroll dy. It
     * carries over to the next call and is kept when a call returns early for a horizontal drag.
     */
    private int fixHeight;

    /**
     * Ids are 0 until bindKeyViewId stores them. Reapplying the current refresh type re-runs the
     * helper setup after the views change.
     */
    public void findView() {
        mTopView = findViewById(mTopViewId);
        mIndicatorView = findViewById(mStickyViewId);
        mBottomView = findViewById(mScrollViewId);
        mLoadMoreView = findViewById(mOverRefreshViewId);
        initScrollOffset();
        setRefreshType(mRefreshType);
        if (mBottomView instanceof ViewPager) {
            mRefreshListenerHelper.setViewPager((ViewPager) mBottomView);
        }
    }

    private NestedScrollingParentHelper getScrollingParentHelper() {
        if (mScrollingParentHelper == null) {
            mScrollingParentHelper = new NestedScrollingParentHelper(this);
        }
        return mScrollingParentHelper;
    }

    private void initScrollOffset() {
        if (mTopView != null) {
            // Uses the measured height, so before the first measure the result is 0 minus the
            // sticky height; onMeasure and onSizeChanged recompute it.
            mScrollOffset = mTopView.getMeasuredHeight() - mStickyHeight;
        }
    }

    /**
     * The indicator gets exactly the full width. Its height comes from its own layout height,
     * limited by this layout's padding and the indicator's margins.
     */
    private void measureIndicator(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIndicatorView == null) {
            return;
        }
        MarginLayoutParams mlp = (MarginLayoutParams) mIndicatorView.getLayoutParams();
        int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int usedHeight = getPaddingBottom() + getPaddingTop() + mlp.topMargin + mlp.bottomMargin;
        int height = getChildMeasureSpec(heightMeasureSpec, usedHeight, mlp.height);
        mIndicatorView.measure(width, height);
    }

    /**
     * Finds the direct child of this layout that holds mTopView and measures it with an
     * unspecified height, so the header takes its natural height however tall the layout is. The
     * loop expects mTopView to sit inside this layout.
     */
    private void measureTopView(int widthMeasureSpec) {
        View topViewParent = mTopView;
        if (topViewParent == null) {
            return;
        }
        while (topViewParent.getParent() != this) {
            topViewParent = (View) topViewParent.getParent();
        }
        topViewParent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void setStickyNavLayoutListener(StickyNavLayoutListener stickyNavLayoutListener) {
        this.mStickyNavLayoutListener = stickyNavLayoutListener;
    }

    public void setStickyHeight(int height) {
        mStickyHeight = height;
    }

    @Deprecated
    public void setStickyBottom(int bottom) {
    }

    /**
     * A LoadingIndicatorView is wrapped in a StickyCompatLinearLayout, which is added in its place
     * with the same params; other children are added as given. Only this two-argument overload
     * wraps.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof LoadingIndicatorView) {
            LinearLayout stickyCompatLinearLayout = new StickyCompatLinearLayout(getContext());
            stickyCompatLinearLayout.addView(child, params);
            stickyCompatLinearLayout.setLayoutParams(child.getLayoutParams());
            super.addView(stickyCompatLinearLayout, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // Vertical only; onStartNestedScroll checks the requested axes against this.
        return SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Never consumes a child's fling after the child has run it; flings are decided in
        // onNestedPreFling.
        return false;
    }

    /**
     * Returns true to swallow the child's fling. Checks run in this order: swallow when resetView
     * returns false; pass on mostly horizontal flings; swallow during refresh; pass on when the
     * header is collapsed, or at the top with velocityY below zero; pass on when an XRecyclerView
     * target is not at its top. Any other fling moves this layout, and an IStickyFlingChild target
     * is remembered for the handoff in computeScroll.
     */
    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        if (!mStickyRefreshHelper.resetView()) {
            return true;
        }

        //偏向x方向
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            return false;
        }

        if (mStickyRefreshHelper.isOnRefreshing()){
            return true;
        }
        boolean handleFling = (getScrollY() >= mScrollOffset) || (getScrollY() == 0 && velocityY < 0);
        if (handleFling){
            return false;
        }else if (target instanceof XRecyclerView) {
            if (!StickyXRecylerCompat.isRecyclerViewOnTop(target)) {
                return false;
            }
        }
        if (target instanceof IStickyFlingChild){
            mCurrentFlingChild = (IStickyFlingChild) target;
        }
        flingParent(velocityY);
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Kept so consumed reports the child's full delta even though the layout moves by dy minus
        // fixHeight: with fixHeight 10 and dy 30, it scrolls 20 and consumes 30.
        final int originDy = dy;
        dy -= fixHeight;
        //scrollUp条件 dy大于0,且未滑动到吸顶位置
        boolean parentCanScrollUp = dy > 0 && getScrollY() < mScrollOffset;
        //scrollDown条件 dy小于0,根布局未回到顶部且childView已滑动到顶部
        boolean childCanScrollDown = dy < 0 && getScrollY() > 0 && canTargetViewScrollDown(target);
        
        //以横向滑动为主且超过阈值时不处理
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mTouchSlop) {
            return;
        }
        // Recorded for every vertical pre-scroll, whether or not this layout consumes it.
        isScrollToTop = dy < 0;
        fixHeight = 0;
        if (mStickyNavLayoutListener!=null) {
            mStickyNavLayoutListener.onTotalScrollDy(this,dy);
        }

        if ((parentCanScrollUp || childCanScrollDown)
                && !mStickyRefreshHelper.isOnRefreshing()) {
            // View.scrollBy routes through the clamped scrollTo, so at scrollY 490 with
            // mScrollOffset 500, a dy of 30 stops at 500 while consumed still reports the whole
            // delta.
            scrollBy(0, dy);
            consumed[0] = dx;
            consumed[1] = originDy;
        } else {
            // Otherwise, in header refresh mode with the target at its top, the drag becomes pull
            // distance. A non-zero return both consumes the delta and is kept in fixHeight for the
            // next call.
            if (mRefreshType == RefreshType.REFRESH_HEADER
                    && canTargetViewScrollDown(target)) {
                fixHeight = mStickyRefreshHelper.onScroll(dy);
                if (fixHeight != 0) {
                    consumed[1] = originDy;
                }
            }
        }
        // Targets of this type never carry a pull distance into the next call.
        if (target instanceof StickyRefreshViewHelper.StickyRefreshCompatImp){
            fixHeight = 0;
        }
    }

    /**
     * Returns true when the target is at its top, meaning it cannot scroll toward its start;
     * XRecyclerView uses its own check.
     */
    public boolean canTargetViewScrollDown(View target) {
        if (target instanceof XRecyclerView) {
           return StickyXRecylerCompat.isRecyclerViewOnTop(target);
        }
        return !target.canScrollVertically(-1);
    }

    /**
     * Turns head scroll positions into reach and leave callbacks; offset, 0 by default, makes
     * reach fire earlier.
     */
    public abstract static class StickyNavLayoutScrollStateListener implements StickyNavLayout.StickyNavLayoutListener {

        private int offset;

        public StickyNavLayoutScrollStateListener(int offset) {
            this.offset = offset;
        }

        public StickyNavLayoutScrollStateListener() {
        }

        @Override
        public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy) {

        }

        @Override
        public void onHeadScroll(StickyNavLayout stickyNavLayout, int totalDy) {
            // With a sticky position of 500 and an offset of 50, any scroll of 450 or more calls
            // onReachTop. One of the two callbacks runs on every head scroll, not only when the
            // threshold is crossed.
            if (stickyNavLayout.getStickyPosition() - offset <= totalDy) {
                onReachTop();
            } else {
                onLeaveTop();
            }
        }

        @Override
        public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int currentTotalScroll) {

        }

        public abstract void onLeaveTop();

        public abstract void onReachTop();
    }

    public interface StickyNavLayoutListener {
        /*
        1:dy<0   滑动底下，根布局下拉
        2:dy>0   滑动上面，根布局收缩
         */
        void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy);

        /**
         * 表示当前stickyNavLayout整体滑动结束，此时因该处于stop状态
         *
         * @param stickyNavLayout
         * @param currentTotalScroll
         */
        void onTotalScrollStop(StickyNavLayout stickyNavLayout, int currentTotalScroll);

        /**
         * 表示当前下拉的位置，
         *
         * @param stickyNavLayout
         * @param totalDy
         */
        void onHeadScroll(StickyNavLayout stickyNavLayout, int totalDy);
    }
    

    /**
     * changeState only moves one step forward in this order, or back to NONE.
     */
    public enum RefreshState {
        NONE, //未刷新
        PULL_DOWN_TO_REFRESH, //下拉刷新
        REFRESHING, //刷新中
        REFRESH_FINISH; //下拉结束

    }

    private RefreshState mRefreshState = RefreshState.NONE;
    private RefreshType mRefreshType;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);

        mStickyRefreshHelper = new StickyRefreshViewHelper();
        mStickyRefreshHelper.setListenerHelper(mRefreshListenerHelper);
        mXRecylerCompat = new StickyXRecylerCompat(this);
        setRefreshType(RefreshType.REFRESH_HEADER);
    }

    public void bindKeyViewId(int topViewId, int stickyViewId, int scrollViewId, int loadMoreId) {
        this.mTopViewId = topViewId;
        this.mStickyViewId = stickyViewId;
        this.mScrollViewId = scrollViewId;
        this.mOverRefreshViewId = loadMoreId;
        findView();
    }

    /**
     * 下拉刷新 结束
     */
    public void refreshComplete() {
        if (mStickyRefreshHelper != null) {
            mStickyRefreshHelper.refreshComplete();
        }
    }

    public int getStickyPosition() {
        return mScrollOffset;
    }

    /**
     * Starts only from NONE. Animates the refresh area from its normal height to the refresh-tip
     * height over 250 ms, passing each frame to the helper, then calls resetView at the end. This
     * method does not change mRefreshState itself.
     */
    public void refresh() {
        if (mRefreshState != RefreshState.NONE) {
            return;
        }
        mStickyRefreshHelper.start(mLoadMoreView, mTopView);

        ValueAnimator animator = ValueAnimator.ofInt(mStickyRefreshHelper.getNormalHeight(), mStickyRefreshHelper.getRefreshTipHeight());
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                mStickyRefreshHelper.onScrollByHeight(height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStickyRefreshHelper.resetView();
            }
        });
        animator.start();
    }

    /**
     * A request for the current state is ignored. NONE to PULL_DOWN_TO_REFRESH passes (1 minus 0),
     * NONE to REFRESHING does not (2 minus 0), and any state may return to NONE.
     */
    void changeState(RefreshState pullDownToRefresh) {
        if (mRefreshState == pullDownToRefresh) {
            return;
        }

        if (pullDownToRefresh != RefreshState.NONE) {
            if (pullDownToRefresh.ordinal() - mRefreshState.ordinal() != 1) {
                return;
            }
        }
        mRefreshState = pullDownToRefresh;
    }


    /**
     * Speeds under 1000 get 1500 added, so 600 becomes 2100 while 1200 stays 1200. The sign is
     * negative when the last dy was negative. Clearing mFlingByChild enables the handoff in
     * computeScroll.
     */
    private void flingParent(float velocityY) {
        mFlingByChild = false;
        int velocity = (int) Math.abs(velocityY);
        if (velocity < 1000){
            velocity += 1500;
        }
        fling(isScrollToTop ? -velocity : velocity);
    }

    public enum RefreshType {
        NONE,
        RECYCLER_VIEW,
        REFRESH_HEADER,
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed because the top view's measured height may have changed.
        initScrollOffset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures every child as a normal LinearLayout; the lines below then
        // override the layout's own size and remeasure the top, indicator and bottom views.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        measureTopView(widthMeasureSpec);

        measureIndicator(widthMeasureSpec, heightMeasureSpec);

        int indicatorHeight = 0;
        // The bottom view gets the height left after the sticky part and the indicator: a height
        // of 1600, sticky 100 and indicator 120 leave 1380. With a 600 px top view the content is
        // 2100 high, and scrolling by the mScrollOffset of 500 shows exactly 1600, with 100 px of
        // header still in view.
        int bottomHeight = height - mStickyHeight;
        if (mIndicatorView != null) {
            indicatorHeight = mIndicatorView.getMeasuredHeight();
        }

        bottomHeight -= indicatorHeight;
        if (mBottomView != null) {
            int bottomWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width), MeasureSpec.EXACTLY);
            int bottomHeightMeasureSpec = MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.EXACTLY);
            mBottomView.measure(bottomWidthMeasureSpec, bottomHeightMeasureSpec);
        }
        // Recomputed after measureTopView so it uses the header's new natural height.
        initScrollOffset();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped when bindKeyViewId has already found the views.
        if (mTopView == null) {
            findView();
        }
    }

    @Override
    public void computeScroll() {
        // Three cases while the scroller runs. A fling from flingParentByChild follows the
        // scroller, clamped by scrollTo. A parent fling moves only until the header collapses.
        // Once collapsed with speed left, the scroller stops and the stored child gets the speed
        // divided by 1.5, so 3000 becomes 2000.
        if (mScroller.computeScrollOffset()) {
            float currVelocity = mScroller.getCurrVelocity();
            if (mFlingByChild){
                scrollTo(0, mScroller.getCurrY());
                postInvalidate();
            }else if (getScrollY() < mScrollOffset) {
                scrollTo(0, Math.min(mScroller.getCurrY(), mScrollOffset));
                postInvalidate();
            }else if (currVelocity != 0 && mCurrentFlingChild != null) {
                mScroller.forceFinished(true);
                mCurrentFlingChild.flingChild(currVelocity / 1.5f);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if ((getNestedScrollAxes() & axes) == 0) {
            return false;
        }
        // A new touch stops any fling still running; then the helper for the current refresh type
        // is prepared with the target.
        mScroller.forceFinished(true);
        switch (mRefreshType) {
            case RECYCLER_VIEW:
                mXRecylerCompat.onStart(target);
                break;
            case REFRESH_HEADER:
                mStickyRefreshHelper.onStart(target, mLoadMoreView, mTopView);
                break;
        }
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        getScrollingParentHelper().onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // Reports the final scroll position and resets the refresh view each time a nested scroll
        // ends.
        if (mStickyNavLayoutListener!=null) {
            mStickyNavLayoutListener.onTotalScrollStop(this,getScrollY());
        }

        getScrollingParentHelper().onStopNestedScroll(target);
        mStickyRefreshHelper.resetView();
    }

    public void fling(int velocityY) {
        // The Y range is unbounded here; scrollTo does the clamping to 0 and mScrollOffset.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    public void setRefreshType(RefreshType refreshType) {
        // Each mode clears the helpers it does not use; only REFRESH_HEADER sets up the refresh
        // helper, with this layout.
        mRefreshType = refreshType;
        switch (refreshType) {
            case REFRESH_HEADER:
                mStickyRefreshHelper.clear();
                mStickyRefreshHelper.init(this);
                mXRecylerCompat.clear();
                break;
            case RECYCLER_VIEW:
                mStickyRefreshHelper.clear();
                break;
            case NONE:
                mXRecylerCompat.clear();
                mStickyRefreshHelper.clear();
                break;
            default:
                break;
        }
    }

    public void addRefreshListener(StickyRefreshListenerHelper.OnRefreshListener refreshListener) {
        mRefreshListenerHelper.addOnChildRefreshListener(refreshListener);
    }

    /**
     * Same name, different job: sets the callback type on the listener helper and leaves
     * mRefreshType unchanged.
     */
    public void setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType type) {
        mRefreshListenerHelper.setType(type);
    }

    public void removeChildRefreshListener(StickyRefreshListenerHelper.OnRefreshListener refreshListener) {
        mRefreshListenerHelper.removeOnChildRefreshListener(refreshListener);
    }

    @Deprecated
    public void setOnStickyLayoutRefresh(StickyRefreshViewHelper.OnStickyLayoutRefreshListener onStickyLayoutRefreshListener) {
        mStickyRefreshHelper.setOnStickyLayoutRefresh(onStickyLayoutRefreshListener);
    }


    public void setOnStickyStretchHeight(StickyRefreshViewHelper.OnStickyStretchHeightListener onStickyStretchHeight) {
        mStickyRefreshHelper.setOnStickyStretchHeightListener(onStickyStretchHeight);
    }

    public void setCompleteListener(StickyRefreshListenerHelper.OnRefreshCompleteListener completeListener) {
      mRefreshListenerHelper.setCompleteListener(completeListener);
    }
    //设置滑动边界值
    @Override
    public void scrollTo(int x, int y) {
        // Clamps to the range 0 through mScrollOffset, so 520 becomes 500 and -10 becomes 0. The
        // listener is notified only when the position actually changes.
        if (y < 0) {
            y = 0;
        }
        if (y > mScrollOffset) {
            y = mScrollOffset;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mStickyNavLayoutListener!=null) {
                mStickyNavLayoutListener.onHeadScroll(this,getScrollY());
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // View.scrollBy calls scrollTo, so a scroll that moved has already notified the listener
        // there; this call notifies again, even when nothing moved.
        super.scrollBy(x, y);
        if (mStickyNavLayoutListener!=null) {
            mStickyNavLayoutListener.onHeadScroll(this,getScrollY());
        }
    }

    @Override
    public boolean canOverScroll(float velocityY, View target) {
        // Allowed only for negative velocity, and only once the header is fully collapsed.
        if 
        (velocityY >= 0) {
            return false;
        }
        final boolean topViewScroll = getScrollY() < mScrollOffset;
        return !topViewScroll;
    }

    @Override
    public boolean isRefreshing() {
        return (mRefreshState == RefreshState.REFRESHING);
    }

    @Override
    public void flingParentByChild(float velocityY) {
        // Ignored unless isScrollToTop is set. Otherwise it flings this layout toward the top and
        // marks the fling as child-driven, so computeScroll does no handoff.
        if (!isScrollToTop)return;          
        mFlingByChild = true;
        fling((int) -Math.abs(velocityY));
    }
}
