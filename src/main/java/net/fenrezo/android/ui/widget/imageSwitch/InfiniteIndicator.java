package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager with a dot indicator at its bottom. Pages are handed over by a builder: viewBuilder(...).addView(...).go().
 */
public class InfiniteIndicator extends FrameLayout {

    private final ViewPager mViewPager;
    private final PageIndicator mPageIndicator;
    private int mDirection = 1;

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageIndicator = new CircleIndicator(context);
        addView(mPageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public SimpleViewBuilder viewBuilder(Context context) {
        return new SimpleViewBuilder(context);
    }

    public void setAdapter(InfiniteIndicatorBaseAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);
    }

    public void resetToFirstPage() {
        mViewPager.setCurrentItem(0, false);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public PageIndicator getPagerIndicator() {
        return mPageIndicator;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentPage(int page) {
        mViewPager.setCurrentItem(page, false);
    }

    /** The way scrollOnce turns: 0 to the previous page, 1 to the next. */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void scrollOnce() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (mDirection == 0 ? -1 : 1), true);
    }

    public class SimpleViewBuilder {
        private final SimpleViewIndicatorAdapter mAdapter;

        SimpleViewBuilder(Context context) {
            mAdapter = new SimpleViewIndicatorAdapter(context);
        }

        public SimpleViewBuilder addView(View view) {
            mAdapter.addView(view);
            return this;
        }

        public void go() {
            setAdapter(mAdapter);
        }
    }
}
