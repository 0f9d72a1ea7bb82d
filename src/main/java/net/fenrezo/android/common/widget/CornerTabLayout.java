/*
 * Replaces the parent's indicator with a drawable stretched behind the whole selected tab whenever
 * a drawable has been set.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A tab layout whose indicator is a rounded drawable behind the whole selected tab.
 */
public class CornerTabLayout extends XLTabLayoutV2 {

    private Drawable mCornerDrawable;

    public CornerTabLayout(Context context) {
        super(context);
    }

    public CornerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorDrawableId(int id) {
        mCornerDrawable = ContextCompat.getDrawable(getContext(), id);
        invalidate();
    }

    @Override
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        int count = mActualContent.getChildCount();
        // With no drawable set, or no tabs, the parent's own indicator is drawn instead.
        if (mCornerDrawable == null || count == 0) {
            super.drawIndicatorVerticalPos(canvas);
            return;
        }
        // The position is clamped into 0 to count-1. For example, position 5 with 3 tabs draws
        // behind tab 2.
        View tab = mActualContent.getChildAt(Math.max(0, Math.min(mCurrentPosition, count - 1)));
        // Offsets the tab's left edge by its container's left edge.
        int left = mActualContent.getLeft() + tab.getLeft();
        // Spans the tab's width and the layout's full height inside the top and bottom padding.
        mCornerDrawable.setBounds(left, getPaddingTop(), left + tab.getWidth(), getHeight() - getPaddingBottom());
        mCornerDrawable.draw(canvas);
    }
}
