package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off. setCurrentItem still changes pages from code.
 */
public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * 设置是否禁止滑动
     *
     * @param noScroll true 禁止滑动 false 允许滑动，默认为false
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        // Returning false means the pager neither steals nor consumes touches, so child views
        // still get them while paging by drag stops.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(arg0);
    }

    private boolean allEnable = true;

    /** Paging by drag is off (pages themselves still take touches); pages change from code only. */
    public void setNoScrollStrict(boolean noScrollStrict) {
        this.noScroll = noScrollStrict;
    }

    /** false: the pager and its pages take no touches at all (e.g. while an answer is being checked). */
    public void setAllEnable(boolean enable) {
        this.allEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !allEnable || super.dispatchTouchEvent(ev);
    }

    /** Changes the page only when the adapter has that page. */
    public void safeSetCurrentItem(int item) {
        safeSetCurrentItem(item, true);
    }

    public void safeSetCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter() != null && item >= 0 && item < getAdapter().getCount()) {
            setCurrentItem(item, smoothScroll);
        }
    }

}
