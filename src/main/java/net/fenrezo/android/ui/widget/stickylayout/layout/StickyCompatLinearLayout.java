package net.fenrezo.android.ui.widget.stickylayout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;

/**
 * A vertical LinearLayout that can stand as the scrolling child of a StickyNavLayout although it
 * does not scroll itself: vertical drags on it are handed to the parent as nested scrolls, so the
 * header still collapses and expands over it.
 */
public class StickyCompatLinearLayout extends LinearLayout implements StickyRefreshViewHelper.StickyRefreshCompatImp {
    private final int[] mConsumed = new int[2];
    private final int[] mOffset = new int[2];
    private float mLastY;

    public StickyCompatLinearLayout(Context context) {
        this(context, null);
    }

    public StickyCompatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setNestedScrollingEnabled(true);
    }

    public StickyCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - event.getRawY());
                mLastY = event.getRawY();
                dispatchNestedPreScroll(0, dy, mConsumed, mOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
