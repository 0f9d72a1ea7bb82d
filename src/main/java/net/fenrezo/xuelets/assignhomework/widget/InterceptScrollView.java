/*
 * Scroll view that does not intercept touch events whose content position lies in the top 100dp,
 * leaving them to its children. Below that band it uses the normal ScrollView interception.
 */
package net.fenrezo.xuelets.assignhomework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class InterceptScrollView extends ScrollView
{
    private boolean mIsBeingDragged = false;
    private int mActivePointerId = -1;

    private static final int INVALID_POINTER = -1;

    private List<View> scrollable = new ArrayList<View>();

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean inChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            final View child = getChildAt(0);
            return !(y < child.getTop() - scrollY
                    || y >= child.getBottom() - scrollY
                    || x < child.getLeft()
                    || x >= child.getRight()) &&
                    (!(child instanceof ViewGroup) || !isChildScrollable((ViewGroup) child, child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), x, y));
        }
        return false;
    }


    private boolean isChildScrollable(ViewGroup viewGroup, int left, int top, int right, int bottom, int x, int y) {
        return false;
    }


    // Touches within the top 100dp of the content are left to the children
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The content position is the touch y plus the scroll offset. At density 2 the cutoff is
        // 200px, so a touch at y=50 with scrollY=120 gives 170 and is passed to the children.
        // Because of the short-circuit, super.onInterceptTouchEvent never sees those events, so
        // ScrollView's own drag tracking misses them.
        return (int) ev.getY() + getScrollY() >= dip2px(100) && super.onInterceptTouchEvent(ev);
    }

    /**
     * Multiplies by the display density and falls back to system resources when there is no
     * context; 100dp at density 1.5 gives 150px, not rounded.
     */
    public float dip2px(float dipValue) {
        final float scale = (getContext() == null ? Resources.getSystem() : getContext().getResources()).getDisplayMetrics().density;
        return dipValue * scale;
    }
}
