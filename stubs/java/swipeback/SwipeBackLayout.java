// Stand-in for the swipe layout of the company's UI library (see SwipeBackHelper): holds the
// window content and lets it be dragged to the right.
package swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

class SwipeBackLayout extends FrameLayout {
    static final Map<View, Boolean> SCROLL_VIEWS = new WeakHashMap<>();
    static final Map<View, Boolean> IGNORED_VIEWS = new WeakHashMap<>();

    private final SwipeBackHelper mHelper;
    private final View mContentView;
    private final ImageView mPreviousView;
    private final ViewDragHelper mDragHelper;
    private float mSlideOffset;
    private boolean mPreviousBound;

    SwipeBackLayout(Context context, SwipeBackHelper helper, View contentView) {
        super(context);
        mHelper = helper;
        mContentView = contentView;
        mPreviousView = new ImageView(context);
        mPreviousView.setScaleType(ImageView.ScaleType.FIT_START);
        mPreviousView.setVisibility(INVISIBLE);
        addView(mPreviousView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    boolean isSliding() {
        return mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    private boolean isTouchBlocked(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View view : IGNORED_VIEWS.keySet()) {
            if (isInside(view, x, y)) {
                return true;
            }
        }
        for (View view : SCROLL_VIEWS.keySet()) {
            if (isInside(view, x, y) && view.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInside(View view, int rawX, int rawY) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.contains(rawX, rawY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mHelper.isSwipeBackEnable()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isTouchBlocked(ev)) {
            mDragHelper.cancel();
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHelper.isSwipeBackEnable()) {
            return super.onTouchEvent(event);
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mPreviousView && mHelper.isNeedShowShadow() && mSlideOffset > 0) {
            // Darkens the screen below, less the further this one is slid away.
            int alpha = (int) (0x99 * (1 - mSlideOffset));
            canvas.drawARGB(alpha, 0, 0, 0);
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            if (child != mContentView) {
                return false;
            }
            return !mHelper.isOnlyTrackingLeftEdge() || mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return child == mContentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (!mPreviousBound) {
                mPreviousBound = true;
                mHelper.getDelegate().bindPreviousActivityContent(new WeakReference<>(mPreviousView));
            }
            mPreviousView.setVisibility(VISIBLE);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mSlideOffset = getWidth() == 0 ? 0 : (float) left / getWidth();
            if (mHelper.isWeChatStyle()) {
                // The screen below follows at a third of the distance.
                mPreviousView.setTranslationX(-getWidth() / 3f * (1 - mSlideOffset));
            }
            mHelper.getDelegate().onSwipeBackLayoutSlide(mSlideOffset);
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean finish = xvel > mDragHelper.getMinVelocity() * 4
                    || mSlideOffset > mHelper.getSwipeBackThreshold();
            mDragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (mSlideOffset >= 1f) {
                mHelper.getDelegate().onSwipeBackLayoutExecuted();
            } else if (mSlideOffset <= 0f) {
                mPreviousView.setVisibility(INVISIBLE);
                mPreviousBound = false;
                mHelper.getDelegate().onSwipeBackLayoutCancel();
            }
        }
    }
}
