/*
 * Scroll view that never intercepts touches near the top of its content, so children there keep
 * the whole gesture. Other touches go to the normal scroll interception. onInterceptTouchEvent
 * checks each touch against a 100dp limit converted by dip2px.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

public class InterceptScrollView extends ScrollView {

    private boolean mIsBeingDragged = false;
    private int mActivePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;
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
     * Checks whether (x, y) falls on the single content child once the scroll offset is allowed
     * for; for a ViewGroup child, the result is the inverse of isChildScrollable.
     */
    private boolean inChild(int x, int y) {
        if (getChildCount() > 0) {
            final int scrollY = getScrollY();
            final View child = getChildAt(0);
            final boolean connected = !(y < child.getTop() - scrollY || y >= child.getBottom() - scrollY
                    || x < child.getLeft() || x >= child.getRight());
            if (!connected) return false;
            if (child instanceof ViewGroup) {
                return !isChildScrollable((ViewGroup) child, child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), x, y);
            }
            return true;
        }
        return false;
    }

    private boolean isChildScrollable(ViewGroup child, int l, int t, int r, int b, int x, int y) {
        return false;
    }

    public float dip2px(float dpValue) {
        // Falls back to system resources when there is no context; with density 2, 100dp becomes
        // 200 px.
        final float scale = (getContext() == null ? Resources.getSystem() : getContext().getResources()).getDisplayMetrics().density;
        return dpValue * scale;
    }


    /**
     * Touches within the top 100dp of the content are never intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        // Adding the scroll offset measures the position in the content, not on screen: with
        // density 2, a touch at y 50 while scrolled by 100 lands at 150, which is under 200.
        if (y + getScrollY() < dip2px(100)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
