/*
 * Tab strip whose indicator is a gradient drawable. The drawable is stretched to the width of the
 * current tab and slid between tabs while the pager scrolls. Tabs are rebuilt from the pager's
 * page titles during measure, but only when the measured width has changed. Drawing moves the
 * drawable by the offset that scroll computes.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;

public class XLChallengeTabLayout extends XLTabLayout {
    private GradientDrawable mIndicatorDrawable;
    private int mViewWidth;


    public XLChallengeTabLayout(Context context) {
        super(context);
    }

    public XLChallengeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Sizes the indicator to tab i's width and the strip's full height.
     */
    private void changeIndicatorWidth(int i) {
        mIndicatorDrawable
                .setBounds(0, 0, getChildAt(i).getWidth(), getHeight());
    }

    /**
     * Loads the drawable once and reuses it afterwards.
     */
    private void initIndicatorDrawable() {
        if (mIndicatorDrawable == null) {
            mIndicatorDrawable = ((GradientDrawable) getResources()
                    .getDrawable(R.drawable.shape_challenage_indicator));
        }
    }

    /**
     * Rebuilds the tabs from the adapter's page titles, then re-selects and highlights the current
     * page.
     */
    private void initTab() {
        // Repeated measure passes at the same width return here. For example, a first pass at 1080
        // rebuilds the tabs, and a second pass at 1080 returns early.
        if (mViewPager == null || mViewWidth == getMeasuredWidth()) {
            return;
        }

        mViewWidth = getMeasuredWidth();

        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        List<String> descList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            descList.add(adapter.getPageTitle(i).toString());
        }
        bindData(descList);
        int currentItem = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        highLightTextView(currentItem);
    }

    /**
     * Nothing is drawn until the drawable has been loaded.
     */
    @Override
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mIndicatorDrawable != null) {
            canvas.save();
            canvas.translate(mIndicatorTravelOffset, 0);
            mIndicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Tabs share the width equally by weight, and long titles are cut to a single line with an
     * ellipsis.
     */
    @Override
    protected void initTextAttribute(TextView textView, LinearLayout.LayoutParams params) {
        super.initTextAttribute(textView, params);
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        textView.setSingleLine(true);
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
    }

    /**
     * Interpolates between the current tab and the next one. With tabs 200 and 300 wide at offset
     * 0.5, the width becomes 200 + 100 × 0.5 = 250 and the x offset becomes the left tab's x +
     * 100.
     */
    @Override
    public void scroll(int position, float positionOffset) {
        View childAt = getChildAt(position);
        View childAt1 = getChildAt(position + 1);
        int leftWidth = childAt.getWidth();
        View rightV = childAt1;
        // With no next tab the target width counts as 0, so the indicator shrinks as the offset
        // grows.
        int rightWidth = (rightV == null ? 0 : rightV.getWidth()) - leftWidth;
        int childWidth = ((int) (rightWidth * positionOffset)) + leftWidth;
        if (mIndicatorDrawable != null) {
            mIndicatorDrawable.setBounds(0, 0, childWidth, getHeight());
        }
        mIndicatorTravelOffset = (int) (childAt.getX() + leftWidth * positionOffset);
        invalidate();
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        initIndicatorDrawable();
    }


}
