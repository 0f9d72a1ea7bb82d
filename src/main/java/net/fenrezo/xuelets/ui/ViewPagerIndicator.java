/*
 * Builds a row of equal-width TextView tabs from a list of titles and draws a one-pixel split line
 * and a thick indicator bar beneath them. The row is kept in step with a ViewPager. BindData
 * creates the tabs and sizes them from the display width rather than the view's measured width.
 * setViewPager installs a page-change listener that slides the bar as pages scroll and recolours
 * the selected tab, while tab clicks switch the pager page.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;

public class ViewPagerIndicator extends LinearLayout {


    private Paint mPaint;
    private int mSplitLineVerticalPos;
    private int mIndicatorVerticalPos;
    private int mIndicatorWidth;
    private int mSplitLineColor;
    private int mNormalColor;
    private int mSelectedColor;
    private int mTextSize;
    /**
     * Display width read once at construction and used as the full row width.
     */
    private int screenWidth;
    /**
     * Horizontal shift of the bar: tab width times the fractional page position.
     */
    private int mIndicatorTravelOffset;
    /**
     * Left inset that centres the bar within the first tab.
     */
    private int mIndicatorOffset;
    private int mTabWidth;

    ViewPager mViewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        mNormalColor = a.getColor(R.styleable.ViewPagerIndicator_tabNomalTextColor, getResources().getColor(R.color.indicator_text_normal));
        mSelectedColor = a.getColor(R.styleable.ViewPagerIndicator_tabSelectedColor, getResources().getColor(R.color.orange));
        // Read as a plain number and applied in sp units in BindData; the default is 15.
        mTextSize = a.getInt(R.styleable.ViewPagerIndicator_tabTextSize, 15);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_indicatorWidth, 
        		getResources().getDimensionPixelSize(R.dimen.indicator_width));
        a.recycle();
        // Both lines are placed relative to the bottom of the tab height: the split line on its
        // last pixel row and the bar one row above.
        int l = getResources().getDimensionPixelSize(R.dimen.indicator_tab_height);
        mSplitLineVerticalPos = l - 1;
        mIndicatorVerticalPos = l - 2;
        mSplitLineColor = getResources().getColor(R.color.indicator_split_line);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
}

    /**
     * Resets every tab first so only one is highlighted; an out-of-range index gives a null child,
     * which fails the instanceof check, so no tab is highlighted.
     */
    final void highLightTextView(int i) {
        resetTextViewColor();
        View view = getChildAt(i);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(mSelectedColor);
        }
    }

    /**
     * 重置颜色
     */
    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(mNormalColor);
            }
        }
    }

    /**
     * Each listener captures its own index j, and mViewPager is read at click time, so
     * setViewPager must have run before any tab is clicked.
     */
    private void setItemClickEvent() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }

    /**
     * With screenWidth 1080, three titles and an indicator width of 60, each tab is 360 wide and
     * the bar inset is 180 - 30 = 150. An empty list throws ArithmeticException from the integer
     * division.
     */
    public void BindData(List<String> datas) {
        removeAllViews();
        mTabWidth = screenWidth / datas.size();
        mIndicatorOffset = mTabWidth / 2 - mIndicatorWidth / 2;
        LayoutParams params = new LayoutParams(mTabWidth, LayoutParams.MATCH_PARENT);
        for (String d : datas) {
            TextView ab = new TextView(getContext());
            ab.setText(d);
            ab.setGravity(Gravity.CENTER);
            ab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            ab.setTextColor(mNormalColor);
            addView(ab, params);
        }
        setItemClickEvent();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPaint.setColor(mSplitLineColor);
        mPaint.setStrokeWidth(1f);
        canvas.drawLine(0, mSplitLineVerticalPos, screenWidth, mSplitLineVerticalPos, mPaint);
        mPaint.setColor(mSelectedColor);
        mPaint.setStrokeWidth(8.0f);
        canvas.drawLine(mIndicatorOffset + mIndicatorTravelOffset, mIndicatorVerticalPos, 
        		mIndicatorOffset + mIndicatorWidth + mIndicatorTravelOffset, 
        		mIndicatorVerticalPos, 
        		mPaint);
        canvas.save();
        super.dispatchDraw(canvas);
    }

    /**
     * With a tab width of 360, position 1 and offset 0.5 give a shift of 540, so a 60-wide bar
     * runs from x 690 to 750.
     */
    public void scroll(int position, float offset) {
        mIndicatorTravelOffset = (int) (mTabWidth * (position + offset));
        invalidate();
    } 

    public void setViewPager(ViewPager viewPager, int position) {
        this.mViewPager = viewPager;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener set
        // earlier on the pager.
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
            }
        });
        mViewPager.setCurrentItem(position);
        highLightTextView(position);
    }
}
