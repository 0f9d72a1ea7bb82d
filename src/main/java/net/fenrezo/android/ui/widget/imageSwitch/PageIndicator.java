/*
 * Draws one dot per pager page in a centred row, with the selected page in the fill colour.
 * setViewPager subscribes to page changes, so each selection stores the new page and redraws. The
 * dot radius defaults to 3dp, and it sets both the view's height and the spacing between dots.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one a page, the current page's dot filled darker.
 */
public class PageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mRadius;
    protected int mFillColor = 0xff888888;
    protected int mPageColor = 0xffd8d8d8;
    private ViewPager mViewPager;
    private int mCurrent;

    /**
     * The stored value is the pager's raw position, and onDraw compares dot indexes against it.
     */
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            invalidate();
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 3dp in pixels; for example, with a density of 2, the radius is 6px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener is removed from an earlier pager, so that pager no longer moves these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mListener);
        mCurrent = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wanted is six radii; for example, a 6px radius asks for 36px, within the
        // limits of the measure spec.
        int height = (int) (mRadius * 6);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // A single page or none draws nothing.
        if (count <= 1) {
            return;
        }
        float gap = mRadius * 4;
        // Dot centres are four radii apart and centred across the width; for example, width 300,
        // radius 6 and 3 dots give gap 24, start 126 and centres at 126, 150 and 174.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? mFillColor : mPageColor);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, mRadius, mPaint);
        }
    }

    public int getCurrentItem() {
        return mCurrent;
    }
}
