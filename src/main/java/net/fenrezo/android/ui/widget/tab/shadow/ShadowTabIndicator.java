/*
 * Builds a segmented tab strip for a ViewPager inside a FrameLayout: a tinted background bar, a
 * sliding selected-tab block, one clickable title per adapter page, and optional dot markers
 * beside titles. Layout waits until the content size is known, either already measured or reported
 * through getSize, and drawData then rebuilds every child from scratch. Page scrolling moves the
 * block continuously, page selection recolours the titles and hides that tab's dot, and tapping a
 * title selects its page. The adapter is read once in setupWithViewPager, so the pager needs its
 * adapter before that call.
 */
package net.fenrezo.android.ui.widget.tab.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;

public class ShadowTabIndicator extends FrameLayout implements UIUtils.IViewSizeListener, View.OnClickListener {

    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Only stores the index; it takes effect at the next getSize, which selects that page and
     * highlights its tab, so it must be called before the size is reported.
     */
    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private int mCurrentPosition = 0;

    private final int mTextSize;
    private final int mPointSize;
    private final int mTabPaddingHorizontal;
    private final int mTabPaddingVertical;
    private final int mTextColorNormal;
    private final int mTextColorSelected;
    private final Drawable mBackgroundDrawableSelected;
    private final int mBackgroundColorNormal;
    private final int mBackgroundColorSelected;
    private final Drawable mPointBackGroundDrawable;
    private final Context mContext;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * These three maps are keyed by tab index, and addTab creates all three anew on every
     * drawData.
     */
    private SparseArray<TextView> mTextViewList;
    private SparseArray<Integer> mPointXList;
    private SparseArray<View> mPointViewList;
    /**
     * Width of one title cell, shared by the title layout, the block's translation and the scroll
     * tracking.
     */
    private int mTabWidth;
    private View mFloatGroundTabView;

    /**
     * Y of a dot's bottom edge: the top padding plus 0.618 of the dot size, so the dot rises above
     * the title area; with padding 8 and size 26 it is 24, giving a top margin of -2.
     */
    private final int mPointVerticalEndY;

    public ShadowTabIndicator(Context context) {
        this(context, null);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowTabIndicator);
        mTextSize = a.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_textSize, DisplayUtil.sp2px(14f));
        mPointSize = a.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_pointViewSize, DisplayUtil.dip2px(13f));
        mTabPaddingHorizontal = a.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingHorizontal, DisplayUtil.dip2px(4f));
        mTabPaddingVertical = a.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingVertical, DisplayUtil.dip2px(4f));
        mTextColorNormal = a.getColor(R.styleable.ShadowTabIndicator_si_textColorNormal, Color.argb(127, 255, 255, 255));
        mTextColorSelected = a.getColor(R.styleable.ShadowTabIndicator_si_textColorSelected, Color.parseColor("#212121"));
        // Both drawables have no fallback and stay null when unset, which makes the block and the
        // dots use plain colours instead.
        mBackgroundDrawableSelected = a.getDrawable(R.styleable.ShadowTabIndicator_si_backgroundDrawableSelected);
        mBackgroundColorNormal = a.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorNormal, Color.argb(51, 255, 255, 255));
        mBackgroundColorSelected = a.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorSelected, Color.WHITE);
        mPointBackGroundDrawable = a.getDrawable(R.styleable.ShadowTabIndicator_si_pointBackgroundDrawable);
        a.recycle();

        mPointVerticalEndY = (int) (mTabPaddingVertical + mPointSize * 0.618f);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        mViewPager = viewPager;

        mPagerAdapter = mViewPager.getAdapter();
        // Each call adds another listener; the listener drives the sliding block and the title
        // colours.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // If the content size is already known, the strip is built now; otherwise this view is
        // registered and getSize builds it once the size arrives.
        if (mViewWidth != 0 && mViewHeight != 0) {
            drawData();
        } else {
            UIUtils.getViewSize(this, this);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        // Tags are the Integer indices set in addTab; untagged views are ignored above.
        int position = ConvertUtil.toInt(tag.toString());
        mViewPager.setCurrentItem(position);
    }

    private void addBackGroundView() {
        View v = new View(mContext);
        v.setBackgroundColor(mBackgroundColorNormal);

        // Inset by both paddings, so it lines up exactly with the title row.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mViewWidth - mTabPaddingHorizontal * 2, mViewHeight - mTabPaddingVertical * 2);
        lp.leftMargin = mTabPaddingHorizontal;
        lp.topMargin = mTabPaddingVertical;
        addView(v, lp);
    }

    private void addFloatView() {
        mFloatGroundTabView = new View(mContext);

        // One tab width plus both horizontal paddings, at full height: at translation i*tabWidth
        // it spans tab i and overhangs it by the padding on each side. With width 400, padding 8
        // and 4 pages the tab is 96 and the block 112, covering x 96 to 208 for tab 1, whose title
        // spans 104 to 200.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((mViewWidth - mTabPaddingHorizontal * 2) / mPagerAdapter.getCount() + mTabPaddingHorizontal * 2, mViewHeight);
        addView(mFloatGroundTabView, lp);

        if (mBackgroundDrawableSelected != null) {
            mFloatGroundTabView.setBackgroundDrawable(mBackgroundDrawableSelected);
        } else {
            mFloatGroundTabView.setBackgroundColor(mBackgroundColorSelected);
        }
    }

    private void addTab() {
        int count = mPagerAdapter.getCount();
        mTextViewList = new SparseArray<>(count);
        mPointXList = new SparseArray<>(count);
        mPointViewList = new SparseArray<>(count);

        // Integer division drops any remainder, leaving up to count-1 pixels unused at the right;
        // the code relies on at least one page.
        mTabWidth = (mViewWidth - mTabPaddingHorizontal * 2) / count;

        // left edge of the current tab, advanced by one tab width per iteration
        int tabLeft = mTabPaddingHorizontal;
        CharSequence pageTitle;
        for (int i = 0; i < count; i++) {
            if (mPagerAdapter.getPageTitle(i) == null) {
                pageTitle = "";
            } else {
                pageTitle = mPagerAdapter.getPageTitle(i).toString();
            }

            TextView tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tv.setTextColor(mTextColorNormal);
            tv.setText(pageTitle);
            tv.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mTabWidth, mViewHeight - mTabPaddingVertical * 2);
            lp.leftMargin = tabLeft;
            lp.topMargin = mTabPaddingVertical;
            tv.setTag(i);
            tv.setOnClickListener(this);
            addView(tv, lp);

            // Right end of the title text: cell centre plus half the measured width, e.g. 8 + 48 +
            // 20 = 76 for the first cell with a 40-pixel title; showPoint uses it as the dot's
            // left edge.
            int x = (int) (tabLeft + mTabWidth / 2 + tv.getPaint().measureText(pageTitle.toString()) / 2);
            mPointXList.put(i, x);

            mTextViewList.put(i, tv);
            tabLeft += mTabWidth;
        }

        // Initial highlight of the first tab; getSize then applies the stored position.
        mTextViewList.get(0).setTextColor(mTextColorSelected);
    }

    private void changeTabTitle(int selectedIndex) {
        highLightText(selectedIndex);
        hidePoint(selectedIndex);
    }

    private void highLightText(int selectedIndex) {
        if (CommonUtil.isEmpty(mTextViewList)) {
            return;
        }

        for (int i = 0; i < mTextViewList.size(); i++) {
            int key = mTextViewList.keyAt(i);
            if (key == selectedIndex) {
                mTextViewList.get(key).setTextColor(mTextColorSelected);
            } else {
                mTextViewList.get(key).setTextColor(mTextColorNormal);
            }
        }

        // Snaps the block to the selected tab, correcting any fraction left over from scrolling.
        mFloatGroundTabView.setTranslationX(selectedIndex * mTabWidth);
    }

    @Override
    public void getSize(int w, int h) {
        // Children are placed with margins inside the padding, so layout works in content size.
        mViewWidth = w - getPaddingLeft() - getPaddingRight();
        mViewHeight = h - getPaddingTop() - getPaddingBottom();
        drawData();

        // Applies the position stored by setCurrentPosition and also highlights it directly.
        mViewPager.setCurrentItem(mCurrentPosition);
        changeTabTitle(mCurrentPosition);
    }

    /**
     * The order sets drawing order: background, then block, then titles on top. removeAllViews
     * also drops dot views, and addTab replaces the dot map.
     */
    public void drawData() {
        removeAllViews();
        addBackGroundView();
        addFloatView();
        addTab();
    }

    public void showPoint(int position) {
        // Every dot is hidden first, so at most one is visible afterwards.
        hidePoint();
        View v = mPointViewList.get(position);
        FrameLayout.LayoutParams lp = null;
        // A dot is created once per tab and reused later, keeping its existing FrameLayout params
        // when it has them.
        if (v == null) {
            v = new View(mContext);
            addView(v);
        } else {
            v.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                lp = (FrameLayout.LayoutParams) layoutParams;
            }
        }
        mPointViewList.put(position, v);

        if (lp == null) {
            lp = new FrameLayout.LayoutParams(mPointSize, mPointSize);
        } else {
            lp.height = lp.width = mPointSize;
        }

        // The bottom edge lands at mPointVerticalEndY and the left edge at the title's text end.
        lp.topMargin = mPointVerticalEndY - mPointSize;
        lp.leftMargin = mPointXList.get(position);
        v.setLayoutParams(lp);

        // Falls back to black when no dot drawable is set.
        if (mPointBackGroundDrawable != null) {
            v.setBackgroundDrawable(mPointBackGroundDrawable);
        } else {
            v.setBackgroundColor(Color.BLACK);
        }
    }


    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll events can arrive before drawData has built the block.
            if (mFloatGroundTabView == null) {
                return;
            }

            // Position plus offset gives a fractional tab index, e.g. page 1 half scrolled with
            // tab width 96 moves the block to 144.
            int translateX = (int) (mTabWidth * (positionOffset + position));
            mFloatGroundTabView.setTranslationX(translateX);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Recolours the titles, snaps the block and hides the new page's dot.
            changeTabTitle(position);
        }
    }

    public void hidePoint() {
        for (int i = 0; i < mPointViewList.size(); i++) {
            hidePoint(mPointViewList.keyAt(i));
        }
    }

    public void hidePoint(int position) {
        if (CommonUtil.isEmpty(mPointViewList)) {
            return;
        }

        View v = mPointViewList.get(position);
        if (v == null) {
            return;
        }

        // GONE keeps the view in the map for showPoint to reuse.
        v.setVisibility(GONE);
    }
}
