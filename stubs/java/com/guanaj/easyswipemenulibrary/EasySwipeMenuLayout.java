// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout, served by no registry this
// build reaches): a row whose first child is the content and whose second child is a menu that a swipe to the left
// pulls in from the right edge. The layout last opened is kept in a static cache, so that opening one closes another.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasySwipeMenuLayout extends ViewGroup {

    private static EasySwipeMenuLayout sViewCache;
    private static State sStateCache = State.CLOSE;

    private boolean mCanLeftSwipe = true;
    private boolean mCanRightSwipe = false;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static EasySwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    public static State getStateCache() {
        return sStateCache;
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
    }

    /**
     * The flag is stored but nothing in this stub reads it, so no left-side menu ever opens,
     * unlike the library, where a right swipe can open a left menu.
     */
    public void setCanRightSwipe(boolean canRightSwipe) {
        mCanRightSwipe = canRightSwipe;
    }

    private View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int width = i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
            child.measure(getChildMeasureSpec(width, 0, i == 0 ? LayoutParams.MATCH_PARENT : lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        View menu = getMenuView();
        if (menu != null) {
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                if (sViewCache != null && sViewCache != this && sStateCache != State.CLOSE) {
                    sViewCache.resetStatus();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop && (mCanLeftSwipe || getScrollX() != 0)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMenuWidth(), scroll)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlerSwipeMenu(getScrollX() > getMenuWidth() / 2 ? State.RIGHTOPEN : State.CLOSE);
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Opens the menu of the given side, or closes it with CLOSE. */
    public void handlerSwipeMenu(State state) {
        if (state == State.RIGHTOPEN && mCanLeftSwipe) {
            // The menu jumps straight to open or closed here; the library animates the scroll.
            scrollTo(getMenuWidth(), 0);
            sViewCache = this;
            sStateCache = state;
        } else {
            scrollTo(0, 0);
            sStateCache = State.CLOSE;
        }
    }

    public void resetStatus() {
        handlerSwipeMenu(State.CLOSE);
    }
}
