/*
 * Vertical scroll container that takes over a touch stream once the finger has moved farther
 * vertically than the system touch slop. After that, children stop receiving the drag.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class XLFlyScrollView extends ScrollView {
    private int downY;
    private int mTouchSlop;

    public XLFlyScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//获取与滑动有关的数值
    }

    public XLFlyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//获取与滑动有关的数值
    }

    public XLFlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//获取与滑动有关的数值
    }

    /**
     * 竖直方向移动距离超过 touch slop 时拦截事件，由 ScrollView 自己处理滑动
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y keeps the measured distance independent of child offsets and of
                // this view's own scroll.
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    // Returning true sends the remaining events to this view's own touch handling.
                    // Smaller moves fall through to the default ScrollView decision.
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
