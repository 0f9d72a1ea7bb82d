/*
 * A HorizontalScrollView that reports each scroll position change to one optional listener,
 * passing the new and previous offsets after the platform has handled the change.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class XLHorizontalScrollView extends HorizontalScrollView {

    private IHorizontalScrollListener mScrollListener;

    public XLHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XLHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, the scroll is handled normally and no callback is made.
        if (mScrollListener != null){
            mScrollListener.onScroll(x, y, oldX, oldY);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollListener(IHorizontalScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public interface IHorizontalScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }
}
