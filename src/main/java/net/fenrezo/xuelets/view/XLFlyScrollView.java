/*
 * Extends ScrollView so it steals the touch stream from its children once a finger has moved
 * vertically farther than the system touch slop from where it went down. The down position is
 * recorded on ACTION_DOWN, and every move is compared against it. Raw screen coordinates are used,
 * so the distance does not shift when the view itself scrolls. Horizontal movement is never
 * compared.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 纵向拖动超过 touch slop 时拦截触摸事件
 */
public class XLFlyScrollView extends ScrollView {

    /**
     * Device-scaled minimum distance in pixels before a move counts as a drag, read in every
     * constructor.
     */
    private int mTouchSlop;

    public XLFlyScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XLFlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XLFlyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Raw Y of the last ACTION_DOWN; each later ACTION_MOVE is measured from it.
     */
    private int downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                int moveY = (int) ev.getRawY();
                // E.g. with a slop of 8, a down at 100 and a move to 109 gives 9 > 8, so the
                // scroll view takes the gesture and later events go to its own onTouchEvent;
                // smaller moves fall through to the default decision.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }


}
