/*
 * Keeps the tabs, the current position and the indicator in step with a ViewPager.
 * setupWithViewPager registers a page listener and rebuilds the tabs from the adapter's titles
 * through bindData. While the pager scrolls, the listener calls scroll, which stores the
 * indicator's left edge and width, and dispatchDraw draws the indicator over the tabs. When a page
 * is selected, mCurrentPosition is updated and highlightTextView recolours the tabs. A tab click
 * first reports the last touch-up point to the listener and then changes the pager page.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * Tab strip bound to a ViewPager (see XLTabLayoutV2 for the one kept apart from the pager): one
 * TextView per page title, direct children of this layout, sharing the width, and an indicator
 * line under the current tab that follows the pager's scrolling. Subclasses change the tab text
 * through initTextAttribute and the indicator through drawIndicatorVerticalPos and scroll.
 */
public class XLTabLayout extends LinearLayout {
    protected ViewPager mViewPager;
    /**
     * Index of the highlighted tab. bindData resets it to 0 when it is past the last tab.
     */
    protected int mCurrentPosition;
    /**
     * Left edge of the indicator, in this layout's coordinates.
     */
    protected int mIndicatorTravelOffset;
    protected int mNormalColor;
    protected int mSelectedColor;
    protected Drawable mBgNormalColor;
    protected Drawable mBgSelectedColor;

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    /**
     * Set only by scroll. It stays 0, and no indicator is drawn, until scroll has run with
     * laid-out tabs.
     */
    private int mIndicatorWidth;
    private ITabClickListener mTabClickListener;
    private float mLastTouchX;
    private float mLastTouchY;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Both the tab colours and the stored position follow the pager's selected page.
            highLightTextView(position);
        }
    };

    public XLTabLayout(Context context) {
        this(context, null);
    }

    public XLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mNormalColor = getResources().getColor(R.color.gray_darkest);
        mSelectedColor = getResources().getColor(R.color.orange);
        // The indicator line is 3dp tall.
        mIndicatorHeight = DisplayUtil.dip2px(3);
        mIndicatorPaint.setColor(mSelectedColor);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaches from the previous pager so its scrolling no longer moves this strip.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // Passing null only unbinds. The existing tabs are left as they are.
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        List<String> titles = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Null page titles become empty tabs, so the tab count always matches the adapter's
            // page count.
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title.toString());
        }
        // Read before bindData so that the pager's current page is the tab that gets highlighted.
        mCurrentPosition = viewPager.getCurrentItem();
        bindData(titles);
    }

    /**
     * Moves the strip over to another pager, e.g. when the page holding the pagers changes.
     */
    public void switchViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    /**
     * One tab per title; the current position stays highlighted.
     */
    public void bindData(List<String> titles) {
        removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                final int position = i;
                TextView tv = new TextView(getContext());
                tv.setText(titles.get(i));
                // Width 0 with weight 1 splits the strip evenly among the tabs.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                initTextAttribute(tv, lp);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickTab(position);
                    }
                });
                addView(tv, lp);
            }
        }
        // Keeps the position valid after fewer titles are bound. For example, position 4 with 3
        // titles becomes 0.
        if (mCurrentPosition >= getChildCount()) {
            mCurrentPosition = 0;
        }
        highLightTextView(mCurrentPosition);
        // The new tabs have no width until laid out, and scroll measures them, so placing the
        // indicator waits for the next message loop pass.
        post(new Runnable() {
            @Override
            public void run() {
                scroll(mCurrentPosition, 0);
            }
        });
    }

    /**
     * Every tab gets the same share of the width again.
     */
    public void resetTabWidth() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            child.setLayoutParams(lp);
        }
        requestLayout();
    }

    protected void initTextAttribute(TextView textView, LinearLayout.LayoutParams params) {
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(mNormalColor);
        if (mBgNormalColor != null) {
            // Each tab gets its own copy from the constant state, so tabs do not share one
            // drawable's bounds and state.
            textView.setBackground(mBgNormalColor.getConstantState() != null
                    ? mBgNormalColor.getConstantState().newDrawable() : mBgNormalColor);
        }
    }

    /**
     * Tells the listener, then shows the tab's page when a pager is bound.
     */
    protected void onClickTab(int position) {
        if (mTabClickListener != null) {
            // The coordinates come from the latest touch-up seen in dispatchTouchEvent. That runs
            // in this layout before the tab handles the same touch-up and fires the click.
            mTabClickListener.onTabClicked(position, mLastTouchX, mLastTouchY);
        }
        if (mViewPager != null) {
            // Changing the page triggers onPageSelected, which updates the highlight and the
            // position.
            mViewPager.setCurrentItem(position);
        }
    }

    public void setTabClickListener(ITabClickListener listener) {
        mTabClickListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void highLightTextView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Skips children that are not text tabs.
            if (!(child instanceof TextView)) {
                continue;
            }
            boolean selected = i == position;
            ((TextView) child).setTextColor(selected ? mSelectedColor : mNormalColor);
            Drawable bg = selected ? mBgSelectedColor : mBgNormalColor;
            if (bg != null) {
                child.setBackground(bg.getConstantState() != null ? bg.getConstantState().newDrawable() : bg);
            }
        }
    }

    /**
     * Places the indicator between the tab at position and the next one, e.g. halfway at offset
     * 0.5.
     */
    public void scroll(int position, float positionOffset) {
        View current = getChildAt(position);
        if (current == null) {
            return;
        }
        View next = getChildAt(position + 1);
        int currentWidth = current.getWidth();
        int nextWidth = next == null ? currentWidth : next.getWidth();
        // The width blends between the two tabs. With a 100px tab, a 140px next tab and offset
        // 0.5, it is 120px, with the left edge 50px past the current tab's x. The last tab has no
        // next tab, so it keeps its own width.
        mIndicatorWidth = (int) (currentWidth + (nextWidth - currentWidth) * positionOffset);
        mIndicatorTravelOffset = (int) (current.getX() + currentWidth * positionOffset);
        invalidate();
    }

    /**
     * Draws the indicator along the bottom edge.
     */
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        // Draws nothing until scroll has measured a tab.
        if (mIndicatorWidth <= 0) {
            return;
        }
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(mIndicatorTravelOffset, bottom - mIndicatorHeight,
                mIndicatorTravelOffset + mIndicatorWidth, bottom, mIndicatorPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line sits on top of the tabs' backgrounds.
        super.dispatchDraw(canvas);
        drawIndicatorVerticalPos(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the touch-up point is kept, because onClickTab reports it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Passes the state on to the tabs, so disabling the strip also stops tab clicks.
            getChildAt(i).setEnabled(enabled);
        }
    }

    public interface ITabClickListener {
        void onTabClicked(int position, float x, float y);
    }
}
