// Stand-in for me.dkzwm HorizontalSmoothRefreshLayout (not on Maven Central): a horizontal drag
// past the content's left end starts a refresh, past its right end a load-more.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalSmoothRefreshLayout extends SmoothRefreshLayout {
    private float mDownX;
    private float mDownY;

    public HorizontalSmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int threshold() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > threshold() && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // Dragging right at the left end, or left at the right end.
                    return content == null || !content.canScrollHorizontally(dx > 0 ? -1 : 1);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > threshold()) {
                autoRefresh(dx > 0);
            }
        }
        return true;
    }
}
