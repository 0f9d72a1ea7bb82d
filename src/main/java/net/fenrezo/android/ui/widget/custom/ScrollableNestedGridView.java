/*
 * A GridView that works in one of two modes chosen by setScrollEnabled. When scrolling is off (the
 * default), onMeasure lifts the height cap so every item is laid out and touches are handled by
 * plain GridView. When scrolling is on, it measures normally and its onTouchEvent tells the parent
 * not to intercept while the grid can still scroll in the finger's direction, then hands control
 * back when the gesture ends.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 类似FrameLayout、LinearLayout等容器内嵌的子View不能滑动
 * 除非显式手动处理  requestDisallowInterceptTouchEvent(true)
 * {@link android.view.ViewGroup#onInterceptTouchEvent}
 * 这里的做法是直接屏蔽掉父View的拦截事件
 */
public class ScrollableNestedGridView extends GridView {

    /**
     * Starts false; only setScrollEnabled changes it, and both onMeasure and onTouchEvent read it.
     */
    private boolean mScrollable;
    /**
     * Y of the last DOWN or MOVE event, so each MOVE sees only the step since the previous event.
     */
    private float mPreviousY;

    public ScrollableNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScrollable) {
            //允许内部滑动
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            /*设置最大高度为一个足够大的值，让GridView展开全部条目*/
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // Integer.MAX_VALUE >> 2 keeps the AT_MOST size well inside the 30 bits a MeasureSpec
            // has for size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mPreviousY = ev.getY();
                requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A finger moving down 20px gives distance 20, so canScrollVertically(-20) asks
                // whether the content can still move toward its top; once it can't, the parent may
                // take over the drag.
                float distance = ev.getY() - mPreviousY;
                mPreviousY = ev.getY();
                //检查里面内容有没有滚完
                boolean canScroll = canScrollVertically((int) -distance);
                //还能滚动就不允许父类拦截事件
                requestDisallowInterceptTouchEvent(canScroll);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //交还给父View处理
                requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Every event still reaches GridView, so its own scrolling and item clicks keep working in
        // both modes.
        return super.onTouchEvent(ev);
    }

    /**
     * No relayout is requested here, so the change in height measurement applies on the next
     * measure pass.
     */
    public void setScrollEnabled(boolean enable) {
        mScrollable = enable;
    }

    public ScrollableNestedGridView(Context context) {
        super(context);
    }

    public ScrollableNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
