/*
 * A horizontally scrolling row of text tabs that draws an underline indicator beneath the selected
 * tab. bindData fills a single horizontal LinearLayout with one TextView per title and gives each
 * a click listener. A click, or setSelected, goes through onItemClick: it recolours the tabs,
 * remembers the tab, nudges the scroll position if the tab sits near an edge, moves the indicator
 * offset through scroll and notifies the listener. onDraw then draws the indicator at that offset,
 * using the remembered tab's measured width.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class ScrollTabLayout extends HorizontalScrollView {
    private LinearLayout mLlTabContainer;
    protected ViewPager mViewPager;
    private int mNormalColor;
    private int mSelectedColor;
    private int mIndicatorColor;
    private int mTextSize;
    protected int mTabWidth;
    private int mPadding;
    private int mMargin;
    /**
     * A value of 0 means not yet computed; the first draw fills it in, and it is kept from then
     * on.
     */
    private int mIndicatorVerticalPos = 0;

    private int mIndicatorHeight;
    private Paint mPaint;

    private View mCurrentView;
    //画线偏移量
    protected int mIndicatorTravelOffset;
    private ScrollTabLayout.OnItemClickListener mOnItemClickListener;

    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLlTabContainer = new LinearLayout(getContext());
        addView(mLlTabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlTabContainer.setOrientation(LinearLayout.HORIZONTAL);

        // The indicator colour defaults to the selected text colour. The tab width defaults to -1
        // and is used only until a tab has been selected.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayoutV2);
        mNormalColor = a.getColor(R.styleable.XLTabLayoutV2_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = a.getColor(R.styleable.XLTabLayoutV2_text_selected_color, getResources().getColor(R.color.orange));
        mIndicatorColor = a.getColor(R.styleable.XLTabLayoutV2_tab_indicator_color, mSelectedColor);
        mTextSize = (int) a.getDimension(R.styleable.XLTabLayoutV2_text_size, DisplayUtil.sp2px(14));
        mTabWidth = (int) a.getDimension(R.styleable.XLTabLayoutV2_xlTab_width, -1);
        mPadding = (int) a.getDimension(R.styleable.XLTabLayoutV2_tab_horizontal_padding, DisplayUtil.dip2px(15));
        mMargin = (int) a.getDimension(R.styleable.XLTabLayoutV2_tab_horizontal_margin, DisplayUtil.dip2px(10));
        a.recycle();

        mIndicatorHeight = DisplayUtil.dip2px(2);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // A ViewGroup skips onDraw unless this flag is cleared, and the indicator is drawn in
        // onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorVerticalPos(canvas);
    }

    /**
     * 设置TL高亮色值
     */
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
        postInvalidate();
    }

    /**
     * 设置TL指示器色值
     */
    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        postInvalidate();
    }

    /**
     * 绘制底部的线 bottom
     */
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mCurrentView != null) {
            // Once a tab is selected, the indicator width tracks that tab's measured width, so
            // tabs of different text lengths get matching underlines.
            mTabWidth = mCurrentView.getMeasuredWidth();
        }

        if (mIndicatorVerticalPos == 0)
            mIndicatorVerticalPos = getHeight() + 1 - mIndicatorHeight / 2;

        mPaint.setColor(mIndicatorColor);
        mPaint.setStrokeWidth(mIndicatorHeight);
        canvas.drawLine(mIndicatorTravelOffset, mIndicatorVerticalPos, mIndicatorTravelOffset + mTabWidth, mIndicatorVerticalPos, mPaint);
        canvas.save();
    }

    public void setOnItemClickListener(ScrollTabLayout.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The index must be within the tabs created by the last bindData; the selection runs through
     * the same path as a click, including the listener callback.
     */
    public void setSelected(int index) {
        onItemClick(mLlTabContainer.getChildAt(index), index);
    }

    public void bindData(List<String> titles) {
        // A null or empty list returns early and leaves the existing tabs in place.
        if (CommonUtil.isEmpty(titles)) {
            return;
        }
        mLlTabContainer.removeAllViews();
        int curAPI = Build.VERSION.SDK_INT;
        TypedArray rippleRes = null;
        boolean supportRipple = curAPI >= 21;

        if (supportRipple) {
            rippleRes = UIUtils.generateRippleTypedArray(getContext());
        }

        int count = titles.size();
        for (int i = 0; i < count; i++) {
            String title = titles.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setPadding(mPadding, 0, mPadding, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The first tab gets only a right margin and the last only a left one, so neighbours
            // are 2 * mMargin apart and the row ends have none. A single tab takes the first
            // branch.
            if (i == 0) {
                params.setMargins(0, 0, mMargin, 0);
            } else if (i == count - 1) {
                params.setMargins(mMargin, 0, 0, 0);
            } else {
                params.setMargins(mMargin, 0, mMargin, 0);
            }

            // On API 21 and above tabs get a ripple background from a shared typed array, which is
            // recycled once after the loop; older versions use a selector drawable.
            if (rippleRes != null) {
                UIUtils.setRippleBg(tv, rippleRes);
            } else {
                tv.setBackgroundResource(R.drawable.selector_transparent_gray_circle);
            }
            initTextAttribute(tv);
            mLlTabContainer.addView(tv, params);
        }
        if (rippleRes != null) {
            rippleRes.recycle();
        }
        // Attached after all tabs are added; each listener captures its own index in j.
        setItemClickEvent();
    }

    protected void initTextAttribute(TextView textView) {
        textView.setClickable(true);
        textView.setGravity(Gravity.CENTER);
        // The size is applied in raw pixels because mTextSize was already converted from sp or the
        // attribute's dimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTextColor(mNormalColor);
    }

    private void resetTextViewColor() {
        for (int i = 0; i < mLlTabContainer.getChildCount(); i++) {
            View tabView = mLlTabContainer.getChildAt(i);
            if (tabView instanceof TextView) {
                ((TextView) tabView).setTextColor(mNormalColor);
            }
        }
    }

    protected void highLightTextView(int position) {
        // Resets every tab to the normal colour first, so exactly one tab stays highlighted.
        resetTextViewColor();
        View tabView = mLlTabContainer.getChildAt(position);
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(mSelectedColor);
        }
    }

    private void setItemClickEvent() {
        final int cont = mLlTabContainer.getChildCount();
        for (int i = 0; i < cont; i++) {
            final int j = i;
            View tabView = mLlTabContainer.getChildAt(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, j);
                }
            });
        }
    }

    private void onItemClick(View v, int position) {
        highLightTextView(position);
        mCurrentView = v;
        // If the tab's left edge lies past the visible width, measured with the screen width minus
        // the tab width and paddings, the row scrolls right by one tab width. For example, with
        // scrollX 0, a screen width of 1080, a tab width of 200 and no padding, a tab at x 900
        // triggers a 200 px scroll.
        if (getScrollX() + DisplayUtil.getScreenWidth() - v.getWidth() - getPaddingRight() - getPaddingLeft() < v.getX()) {
            smoothScrollBy(v.getWidth(), 0);
        }
        // A tab starting left of the visible area scrolls the row left by its own width.
        if (getScrollX() + getPaddingLeft() > v.getX()) {
            smoothScrollBy(-v.getWidth(), 0);
        }
        scroll(position);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    /**
     * Moves only the indicator and redraws it; the text colours, the remembered tab and the
     * listener are left unchanged.
     */
    public void scroll(int position) {
        mIndicatorTravelOffset = (int) mLlTabContainer.getChildAt(position).getX() + getPaddingLeft();
        invalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
