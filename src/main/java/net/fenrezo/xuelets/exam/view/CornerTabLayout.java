/*
 * Draws a rounded `GradientDrawable` behind the selected tab as an indicator that changes width
 * and slides as a paged view scrolls. `scroll` works out the indicator width and x offset from the
 * current tab and the next one, and `drawIndicatorVerticalPos` translates the canvas by that
 * offset and paints the drawable. On each measure pass, the tabs are rebuilt from the pager
 * adapter's page titles whenever the measured width has changed. `setIndicatorDrawableId` swaps in
 * another drawable, which is reloaded on every measure.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.homework.R;

public class CornerTabLayout extends XLTabLayout {

    /**
     * Loaded from a fixed resource in both constructors and replaced only when a positive drawable
     * id has been set. The resource must be a shape drawable, or the cast throws
     * `ClassCastException`.
     */
    private GradientDrawable mIndicatorDrawable;

    /**
     * Set by `scroll`; it stays 0 until the first scroll that finds a measured tab.
     */
    private int mIndicatorDrawableWidth = 0;

    /**
     * The measured width the tabs were last rebuilt for; `initTab` skips the rebuild while the
     * width stays the same.
     */
    private int mViewWidth;

    public CornerTabLayout(Context context) {
        super(context);
        mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.hw_round_square_4285f4_13);
    }

    public CornerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.hw_round_square_4285f4_13);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        initIndicatorDrawable();
    }

    @Override
    public void bindData(List<String> tabNames) {
        super.bindData(tabNames);
        initIndicatorDrawable();
        // Resets the remembered selection to the first tab after the parent rebuilds the tabs.
        mCurrentPosition = 0;
    }

    @Override
    public void onClickTab(int position) {
        // The position is stored before the scroll so that the next draw highlights the clicked
        // tab.
        mCurrentPosition = position;
        // An offset of 0 snaps the indicator to the clicked tab's width and x.
        scroll(position, 0);
        super.onClickTab(position);

    }

    /**
     * 0 means no custom indicator has been set, and the drawable from the constructor stays in
     * use.
     */
    private int mDrawableId;

    public void setIndicatorDrawableId(int id) {
        mDrawableId = id;
        initIndicatorDrawable();
        invalidate();
    }

    /**
     * Does nothing unless a positive id was set. Otherwise it reloads the drawable and sizes it to
     * the current indicator width and to the view height minus the top and bottom padding.
     */
    public void initIndicatorDrawable() {
        if (mDrawableId > 0) {
            mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(mDrawableId);
            mIndicatorDrawable.setBounds(0,
                    0,
                    mIndicatorDrawableWidth,
                    getHeight() - getPaddingBottom() - getPaddingTop()
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The indicator and tabs are set up after `super.onMeasure`, so `getMeasuredWidth` already
        // holds this pass's value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initIndicatorDrawable();
        initTab();
    }

    /**
     * Rebuilds tab names from the adapter's page titles; the adapter and every title must be
     * non-null. With `mViewWidth` at 0, a first measure of 1080 rebuilds the tabs, and later
     * passes at 1080 return early.
     */
    private void initTab() {
        if (mViewPager == null) {
            return;
        }

        if (mViewWidth == getMeasuredWidth()) {
            return;
        }

        mViewWidth = getMeasuredWidth();

        final PagerAdapter adapter = mViewPager.getAdapter();
        final int adapterCount = adapter.getCount();

        List<String> tabNames = new ArrayList<>(adapterCount);
        for (int i = 0; i < adapterCount; i++) {
            tabNames.add(adapter.getPageTitle(i).toString());
        }

        bindData(tabNames);
        // Sets the pager back to the page it was already on once the tabs have been rebuilt.
        int cur = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(cur);
    }

    @Override
    protected void initTextAttribute(TextView view, LinearLayout.LayoutParams lp) {
        super.initTextAttribute(view, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // While the offset is 0, as before any scroll, each layout snaps the indicator to tab 0 so
        // it gets a real width.
        if (mIndicatorTravelOffset == 0) {
            scroll(0, 0);
        }

    }

    @Override
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mIndicatorDrawable != null) {
            // The current tab's text is highlighted on every indicator draw.
            highLightTextView(mCurrentPosition);
            // `save` and `restore` keep the translation from shifting anything drawn after the
            // indicator.
            canvas.save();
            canvas.translate(mIndicatorTravelOffset, getPaddingTop());
            mIndicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void scroll(int position, float positionOffset) {
        // `position` must index an existing tab. The tab after it may be missing, as for the last
        // tab, and then counts as width 0.
        final int tabCount = getChildCount();
        if (tabCount == 0) {
            return;
        }

        View firstTitle = getChildAt(position);
        View secondTitle = getChildAt(position + 1);

        int firstTitleWidth = firstTitle.getMeasuredWidth();

        // Returns without moving the indicator when the tab has no measured width yet, as before
        // its first measure pass.
        if (firstTitleWidth == 0) {
            return;
        }

        int secondTitleWidth = secondTitle == null ? 0 : secondTitle.getWidth();

        //确定圆角drawable的宽度
        mIndicatorDrawableWidth = firstTitleWidth + (int) ((secondTitleWidth - firstTitleWidth) * positionOffset);
        if (mIndicatorDrawable != null) {
            mIndicatorDrawable.setBounds(0,
                    0,
                    mIndicatorDrawableWidth,
                    getHeight() - getPaddingBottom() - getPaddingTop()
            );
        }

        //确定圆角矩形的x坐标位置
        mIndicatorTravelOffset = (int) (firstTitle.getX() + ((firstTitleWidth) * positionOffset));

        invalidate();
    }
}
