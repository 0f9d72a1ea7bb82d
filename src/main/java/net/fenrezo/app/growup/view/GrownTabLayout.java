/*
 * Tab strip built on XLTabLayout that draws a GradientDrawable indicator, sized and positioned
 * from the tab child views. scroll sets the indicator's width and x offset from the current
 * position and page offset, and drawIndicatorVerticalPos paints it at that offset. On each measure
 * it reloads the drawable and rebinds the tab titles from the ViewPager's adapter when the
 * measured width has changed. While the offset is still 0, it also sizes the indicator to the
 * first tab.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.app.growup.R;

public class GrownTabLayout extends XLTabLayout {

    /**
     * Measured width the tabs were last bound for; initTab skips rebinding while it is unchanged.
     */
    private int mViewWidth;

    private GradientDrawable mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_health_sleep_indicator);

    // indicator drawable 宽度
    private int mIndicatorDrawableWidth = 0;
    /**
     * Resource id set by setIndicatorDrawableId. While it is 0, the default drawable loaded in the
     * field initializer stays in use.
     */
    private int mDrawableId;

    public GrownTabLayout(Context context) {
        super(context);
    }

    public GrownTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 绘制indicator
    @Override
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mIndicatorDrawable != null) {
            canvas.save();
            // Shifts to the indicator's x offset and the top padding, because the drawable's
            // bounds start at 0,0.
            canvas.translate(mIndicatorTravelOffset, getPaddingTop());
            mIndicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void initIndicatorDrawable() {
        if (mDrawableId > 0) {
            mIndicatorDrawable = (GradientDrawable) getResources().getDrawable(mDrawableId);
            // The height spans the view minus its vertical padding, and the width keeps the value
            // last computed by scroll.
            mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, getHeight() - getPaddingBottom() - getPaddingTop());
        }
    }

    // 初始化 Tab
    private void initTab() {
        if (mViewPager == null) {
            return;
        }
        if (mViewWidth == getMeasuredWidth()) {
            return;
        }
        mViewWidth = getMeasuredWidth();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        List<String> tabNames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // getPageTitle must return non-null for every page, since toString is called on it.
            tabNames.add(adapter.getPageTitle(i).toString());
        }
        bindData(tabNames);
        int currentItem = mViewPager.getCurrentItem();
        // Re-selecting the current page and highlighting its tab restores the selection after the
        // tabs are rebound.
        mViewPager.setCurrentItem(currentItem);
        highLightTextView(currentItem);
    }


    @Override
    protected void initTextAttribute(TextView textView, LinearLayout.LayoutParams params) {
        super.initTextAttribute(textView, params);
        // Wrap width with weight 1 lets the tabs share the leftover width. Long titles stay on one
        // line and end with an ellipsis.
        params.width = LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initIndicatorDrawable();
        initTab();
        // While the offset is 0, this sizes the indicator to the first tab so it shows before any
        // page scroll.
        if (mIndicatorTravelOffset == 0) {
            scroll(0, 0);
        }
    }

    @Override
    public void scroll(int position, float positionOffset) {
        if (getChildCount() == 0) {
            return;
        }

        View leftView = getChildAt(position);
        View rightView = getChildAt(position + 1);
        int width = leftView.getMeasuredWidth();
        if (width == 0) {
            return;
        }
        int rightViewWidth;
        if (rightView == null) {
            rightViewWidth = 0;
        } else {
            rightViewWidth = rightView.getWidth();
        }

        // The width blends from the current tab to the next one by positionOffset. Example: tabs
        // 100 and 140 wide at offset 0.5 give 100 + 40*0.5 = 120. With no next tab, the width
        // shrinks toward 0.
        mIndicatorDrawableWidth = width + (int) ((rightViewWidth - width) * positionOffset);

        if (mIndicatorDrawable != null) {
            mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, getHeight() - getPaddingBottom() - getPaddingTop());
        }
        // Same example with the left tab at x 0: the offset is 0 + 100*0.5 = 50.
        mIndicatorTravelOffset = (int) (leftView.getX() + width * positionOffset);
        invalidate();
    }

    public void setIndicatorDrawableId(int drawableId) {
        mDrawableId = drawableId;
        initIndicatorDrawable();
        invalidate();
    }

    @Override
    public void setupWithViewPager(ViewPager pager) {
        super.setupWithViewPager(pager);
        initIndicatorDrawable();
    }
}
