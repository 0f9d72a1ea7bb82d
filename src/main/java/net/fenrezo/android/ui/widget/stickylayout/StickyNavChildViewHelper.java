/*
 * Lets a plain view act as a nested-scrolling child. The host view forwards its
 * onInterceptTouchEvent and onTouchEvent calls here, and every NestedScrollingChild method
 * delegates to a NestedScrollingChildHelper bound to that view. A down event starts a vertical
 * nested scroll, and each move sends the raw-Y change since the previous event to the parent
 * through dispatchNestedPreScroll. On up the velocity is measured and a pre-fling is offered if it
 * is fast enough. Up and cancel both release the VelocityTracker and stop the nested scroll, so
 * each gesture begins with a fresh tracker.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class StickyNavChildViewHelper implements NestedScrollingChild {
    private View mChildView;
    private NestedScrollingChildHelper mScrollingChildHelper;

    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private int mTouchSlop;
    /**
     * Raw screen Y, rounded to whole pixels, of the last event handled; -1 until the first down.
     */
    private float mLastTouchY = -1;

    /**
     * Out-arrays reused on every move so no arrays are allocated per event; the parent writes its
     * consumed distance and the view's window shift into them.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    /**
     * Running total of how far the view has shifted in the window during the current gesture;
     * cleared on each down.
     */
    private final int[] mNestedOffsets = new int[2];

    private VelocityTracker mVelocityTracker;

    public StickyNavChildViewHelper(View childView, Context context) {
        init(childView, context);

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 120.6 becomes 121 and 120.4
     * becomes 120. Raw coordinates keep the deltas independent of the view's own movement.
     */
    private int getRawY(MotionEvent event) {
        int rawY = (int) (event.getRawY() + 0.5f);
        return rawY;
    }

    /**
     * Created lazily on first use. init assigns mChildView before calling
     * setNestedScrollingEnabled, which is what first creates the helper, so the helper is bound to
     * the real view.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(mChildView);
        }
        return mScrollingChildHelper;
    }

    private void init(View childView, Context context) {
        this.mChildView = childView;
        setNestedScrollingEnabled(true);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Keeps one tracker for the whole gesture; resetTouch releases it at up or cancel.
     */
    private void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Releases the tracker, so the next gesture obtains a new one.
     */
    private void resetTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        stopNestedScroll();
    }

    /**
     * These NestedScrollingChild methods and the ones at the end only forward to the lazily
     * created helper bound to mChildView.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    /**
     * Claims the gesture for the host once the finger has moved more than the touch slop.
     * mLastTouchY is not updated on move here, so the distance is measured from the down point.
     * With a slop of 8, a down at 500 and a move to 491 give diffY 9, and the method returns true.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        obtainVelocityTracker();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(event);
                mVelocityTracker.clear();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final int rawY = getRawY(event);
                final int diffY = (int) (mLastTouchY - rawY);
                if (Math.abs(diffY) > mTouchSlop) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Always returns true, so the host keeps receiving the whole gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        obtainVelocityTracker();

        // Works on a copy so the offsets added for velocity tracking never alter the event the
        // caller still owns; the copy is recycled before returning.
        MotionEvent vtev = MotionEvent.obtain(event);
        boolean eventAddedToVelocityTracker = false;
        final int actionMasked = MotionEventCompat.getActionMasked(event);

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedOffsets[0] = mNestedOffsets[1] = 0;
        }
        // Shifting by the accumulated nested offsets keeps the velocity samples in one frame even
        // while the parent moves the view in the window.
        vtev.offsetLocation(mNestedOffsets[0], mNestedOffsets[1]);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(event);
                // The tracker is obtained at the start of this method or in onInterceptTouchEvent.
                mVelocityTracker.clear();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // 按下后继续执行移动的处理
            case MotionEvent.ACTION_MOVE:
                final int rawY = getRawY(event);
                // Positive when the finger moves up: a last Y of 500 and a current Y of 480 give
                // 20.
                final int diffY = (int) (mLastTouchY - rawY);
                // The window offsets are added to the copy and to the running total only when the
                // parent consumed part of the delta or moved the view.
                if (dispatchNestedPreScroll(0, diffY, mScrollConsumed, mScrollOffset)) {
                    final int consumedY = mScrollConsumed[1];
                    vtev.offsetLocation(mScrollOffset[0], mScrollOffset[1]);
                    mNestedOffsets[0] += mScrollOffset[0];
                    mNestedOffsets[1] += mScrollOffset[1];
                }
                // Recorded after dispatch so the next move reports only the new change.
                mLastTouchY = getRawY(event);
                break;

            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(vtev);
                eventAddedToVelocityTracker = true;
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                // Negated so a finger moving up gives a positive value, the same sign as diffY.
                final float velocityY = -mVelocityTracker.getYVelocity();
                // Slower releases send no fling, and the parent's answer to the pre-fling is not
                // used.
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    dispatchNestedPreFling(0, velocityY);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                // A cancel is not sampled, since resetTouch has already released the tracker.
                eventAddedToVelocityTracker = true;
                break;
        }

        if (!eventAddedToVelocityTracker) {
            mVelocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }
}
