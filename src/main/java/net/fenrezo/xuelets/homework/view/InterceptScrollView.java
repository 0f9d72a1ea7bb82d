/*
 * A ScrollView that never intercepts a touch landing in the top 100 dp of its scrolled content, so
 * children in that band keep the gesture. Everywhere else it defers to ScrollView's normal
 * interception.
 */
package net.fenrezo.xuelets.homework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;

public class InterceptScrollView extends ScrollView {
    private boolean mIsBeingDragged = false;
    private static final int INVALID_POINTER = -1;

    private int mActivePointerId = INVALID_POINTER;

    private List<View> scrollable = new ArrayList<>();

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

    /**
     * Always returns false, whatever the arguments.
     */
    private boolean isChildScrollable(ViewGroup parent, int left, int top, int right, int bottom, int x, int y) {
        return false;
    }

    /**
     * Tests whether the point lies inside the first child's bounds, with the child's vertical
     * position shifted by the scroll offset. For example, with child top 0, bottom 2000 and
     * scrollY 300, y must fall in [-300, 1700). Because isChildScrollable returns false, the
     * second clause is true for any child.
     */
    private boolean inChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            final View child = getChildAt(0);
            return !(y < child.getTop() - scrollY
                    || y >= child.getBottom() - scrollY
                    || x < child.getLeft()
                    || x >= child.getRight())
                    && (!(child instanceof ViewGroup)
                    || !isChildScrollable((ViewGroup) child, child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                    x, y));
        }
        return false;
    }

    /**
     * Adding scrollY turns the touch position into a content position. For example, if the
     * threshold is 300 px, a touch at y 100 with scrollY 40 gives 140, so the event is left to the
     * children; with scrollY 250 it gives 350 and ScrollView decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        if (y + getScrollY() < DisplayUtil.dip2px(100.0F)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
