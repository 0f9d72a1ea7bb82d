/*
 * A horizontally scrolling tab strip that builds one clickable tab view per title inside a single
 * horizontal LinearLayout and draws a rounded indicator bar under the selected tab in onDraw.
 * Titles come from a bound ViewPager's adapter through bindViewPager, where page-change,
 * adapter-change and data-set listeners keep tabs, selection and indicator in step, or from a
 * plain list passed to bindData. Selection lives in mCurrentPosition and mHighLightView, and the
 * indicator's place and width live in mIndicatorTravelOffset and mIndicatorWidthDraw, which
 * scroll() recomputes before invalidating. Optional badges wrap each tab's TextView in a
 * RelativeLayout together with a small counter view. After adapter or data changes the visual
 * update waits for the next onLayout, through mUpdateDelay, so that tab widths are measured.
 */
package net.fenrezo.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.redpoint.RedPointViewHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.common.LogManager;

/**
 * V2 版:ViewPager 和 TabLayout 分离
 */
public class XLTabLayoutV2 extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Padding given to each side of a tab in WRAP_CONTENT mode when neither a fixed tab width nor
     * a positive padding was configured.
     */
    private static final int DEFAULT_HORIZONTAL_PADDING = DisplayUtil.dip2px(20);
    /**
     * Stretch factor for the indicator during a swipe: width is base * (offset * 3 + 1), so at
     * offset 0.25 a 25px bar draws 43px, and at the 0.5 midpoint it reaches 2.5 times its base
     * width before shrinking back.
     */
    private static final int INDICATOR_WIDTH_MULTIPLE = 3; //此值用来算indicator动画时变化的比值

    /**
     * In SAME_WEIGHT mode every tab is mDefaultLayoutWidth divided by the tab count and has no
     * horizontal padding; in WRAP_CONTENT mode tabs use mTabWidth plus mItemHorizontalPadding on
     * each side.
     */
    public static final int TAB_ITEM_MODE_SAME_WEIGHT = 0;
    public static final int TAB_ITEM_MODE_WRAP_CONTENT = 1;


    /**
     * When false the indicator keeps its base width while a page is being dragged and only slides.
     */
    private boolean mEnableIndicatorTransit = true;

    protected ViewPager mViewPager;
    /**
     * One observer instance is reused across adapters, so unregistering it from an old adapter
     * matches the instance that was registered.
     */
    private final PagerAdapterDataSetObserver mAdapterDataSetObserver = new PagerAdapterDataSetObserver();
    private final ViewPagerAdapterChangeListener mAdapterChangeListener = new ViewPagerAdapterChangeListener();
    private ITabClickListener mTabClickListener;

    private boolean mPointMode = false;

    protected int mNormalColor; //字体平常状态颜色
    protected int mSelectedColor; //字体高亮状态颜色
    private int mIndicatorColor;
    private int mTextSize; //字体大小
    private final int mTextSelectSize;
    private final boolean mTextSelectBold;
    protected Drawable mBgNormalColor; //背景平常状态颜色
    protected Drawable mBgSelectedColor; //背景高亮状态颜色
    private final int mIndicatorHeight; //indicator的高度
    private final int mIndicatorWidth; //indicator的长度
    private final int mIndicatorCornerRadius;
    /**
     * Tab count above which the strip is treated as wider than the screen: tabs switch to
     * WRAP_CONTENT and selection scrolls the strip. Defaults to 4.
     */
    private final int mTabSameWeightMaxSee;
    /**
     * Screen width minus the configured horizontal margin, fixed at construction; the total that
     * SAME_WEIGHT mode splits between tabs.
     */
    private final int mDefaultLayoutWidth;
    private Drawable mIndicatorDrawable;

    private int mDataSize;
    /**
     * Set when adapter data or the adapter itself changes; makes updateItem skip updateUI so
     * onLayout can run it once the rebuilt tabs have been measured.
     */
    private boolean mUpdateDelay;
    /**
     * Badge counts by tab position, kept even for positions with no tab yet so createTabItem can
     * add the badge when tabs are rebuilt.
     */
    private SparseIntArray mBadgeData;
    private int mItemHorizontalPadding;
    private int mTabMode;

    /**
     * In SAME_WEIGHT mode this is overwritten on every rebuild with the even share of the layout
     * width.
     */
    public int mTabWidth;
    private boolean mEnableBadge;

    private final int mBadgeSize;//红圈的大小
    private final int mBadgeMinTextSize;
    private final Drawable mBadgeBg;

    protected int mCurrentPosition;
    /**
     * Horizontal distance in pixels from the start of the tab content to the current tab's slot:
     * the widths of earlier tabs plus the swiped fraction of the current one.
     */
    protected int mIndicatorTravelOffset;
    /**
     * Width the indicator is drawn with; larger than mIndicatorWidth while a swipe is in progress.
     */
    private int mIndicatorWidthDraw;

    protected LinearLayout mActualContent;
    /**
     * True when the tab count is above mTabSameWeightMaxSee; the two scroll helpers do nothing
     * unless it is set.
     */
    private boolean mIsTabExceedScreen; //是否tab多到超出了屏幕。 默认为超过4个item

    protected List<CharSequence> mTabTitleList; //tab标题,后期名称可变动

    /**
     * Tab view last styled as selected; the scroll helpers measure how far to scroll from its x
     * position.
     */
    private View mHighLightView;
    /**
     * Coordinates of the last ACTION_UP in this view's coordinates, handed to ITabClickListener
     * with the clicked position.
     */
    private float mLastClickX;
    private float mLastClickY;

    public XLTabLayoutV2(Context context) {
        this(context, null);
    }

    public XLTabLayoutV2(Context context, AttributeSet attrs) {
        // Defaults: normal text gray, selected text orange, indicator color falls back to the
        // selected text color, text 14sp, and the selected text size falls back to the normal
        // size, so selection does not resize text unless configured.
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayoutV2);
        mNormalColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_selected_color, getResources().getColor(R.color.orange));
        mIndicatorColor = typedArray.getColor(R.styleable.XLTabLayoutV2_tab_indicator_color, mSelectedColor);
        mTextSize = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_text_size, DisplayUtil.sp2px(14));
        mTextSelectSize = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_xlTab_selected_text_size, mTextSize);
        mTextSelectBold = typedArray.getBoolean(R.styleable.XLTabLayoutV2_xlTab_selected_text_bold, false);

        mBgNormalColor = typedArray.getDrawable(R.styleable.XLTabLayoutV2_text_bg_normal_color);
        mBgSelectedColor = typedArray.getDrawable(R.styleable.XLTabLayoutV2_text_bg_selected_color);

        mIndicatorHeight = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_height, DisplayUtil.dip2px(3));
        mIndicatorWidth = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_width, DisplayUtil.dip2px(25));
        mIndicatorWidthDraw = mIndicatorWidth;
        mIndicatorCornerRadius = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_corner_radius, DisplayUtil.dip2px(2));
        mEnableIndicatorTransit = typedArray.getBoolean(R.styleable.XLTabLayoutV2_tab_indicator_transit, true);
        mTabSameWeightMaxSee = typedArray.getInt(R.styleable.XLTabLayoutV2_tab_same_weight_max_see_count, 4);

        int horizontalMargin = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_tab_horizontal_margin, 0);
        mDefaultLayoutWidth = DisplayUtil.getScreenWidth() - horizontalMargin;

        mItemHorizontalPadding = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_tab_wrap_horizontal_padding, 0);
        mTabMode = typedArray.getInteger(R.styleable.XLTabLayoutV2_tab_item_mode, TAB_ITEM_MODE_WRAP_CONTENT);

        mTabWidth = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_width, ViewGroup.LayoutParams.WRAP_CONTENT);

        //for badgeView
        mBadgeSize = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_badge_size, BadgeView.BADGE_SIZE);
        // The fallback 20 is taken as raw pixels, since getDimensionPixelSize returns its default
        // value unconverted.
        mBadgeMinTextSize = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_badge_min_textsize, 20);
        if (typedArray.hasValue(R.styleable.XLTabLayoutV2_xlTab_badge_bg)) {
            mBadgeBg = typedArray.getDrawable(R.styleable.XLTabLayoutV2_xlTab_badge_bg);
        } else {
            mBadgeBg = BadgeView.getDefBg(getContext());
        }

        typedArray.recycle();

        // Must run after mTabMode, mTabWidth and mItemHorizontalPadding have been read, because
        // all three decide the padding.
        refreshTabHorizontalPadding();

        // HorizontalScrollView is a ViewGroup and skips onDraw by default; without this the
        // indicator would never be painted.
        setWillNotDraw(false);

        // HorizontalScrollView takes a single child, so every tab goes into this one row, and a
        // child's index equals its tab position.
        mActualContent = new LinearLayout(context);
        mActualContent.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mActualContent, params);
    }

    /**
     * WRAP_CONTENT mode falls back to the 20dp padding only when tabs have no fixed width and no
     * positive padding; SAME_WEIGHT forces zero because each tab already takes an exact share of
     * the width.
     */
    private void refreshTabHorizontalPadding() {
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            if (mTabWidth == ViewGroup.LayoutParams.WRAP_CONTENT && mItemHorizontalPadding <= 0) {
                mItemHorizontalPadding = DEFAULT_HORIZONTAL_PADDING;
            }
        } else {
            mItemHorizontalPadding = 0;
        }
    }

    /**
     * Binding the same pager again does nothing. Listeners are detached from the old pager first,
     * and passing null clears all tabs. The observer is unregistered before it is registered
     * because DataSetObservable throws when an observer is registered twice or unregistered
     * without being registered, which the empty catch absorbs.
     */
    public void bindViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        resetOldViewPager();

        if (viewPager == null) {
            resetUI();
            return;
        }

        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);

        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(mAdapterDataSetObserver);
            } catch (Exception ignored) {
            }
            try {
                adapter.registerDataSetObserver(mAdapterDataSetObserver);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Tabs are built at once from the adapter's titles; this path does not set
            // mUpdateDelay itself.
            onDataChanged(adapter);
        } else {
            resetUI();
        }
    }

    /**
     * Detaches every listener from the bound pager and forgets it, so pages swiped later no longer
     * reach this strip.
     */
    private void resetOldViewPager() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                try {
                    adapter.unregisterDataSetObserver(mAdapterDataSetObserver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            mViewPager = null;
        }
    }

    /**
     * Clears titles and tab views; mCurrentPosition and the indicator offset keep their old
     * values.
     */
    private void resetUI() {
        if (mTabTitleList != null) {
            mTabTitleList.clear();
        }
        mDataSize = 0;
        mActualContent.removeAllViews();
    }

    /**
     * Builds tabs from a plain list and highlights mCurrentPosition with scrolling. The bound
     * pager, if any, stops reporting page scrolls and selections here, but it stays bound, and
     * highLightTextView moves the indicator itself only when no pager is bound.
     */
    public void bindData(List<String> args) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }

        refreshTabTextView(args);
        highLightTextView(mCurrentPosition, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Recorded before dispatch so that the click handling triggered by this up event can read
        // the coordinates in onClickTab.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastClickX = ev.getX();
            mLastClickY = ev.getY();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds every tab view. Null or empty input just clears the row. Example in SAME_WEIGHT
     * mode: layout width 1080 with 3 titles gives each tab 360px; with 5 titles and the default
     * limit of 4 the mode is first forced to WRAP_CONTENT.
     */
    protected void refreshTabTextView(List<? extends CharSequence> args) {
        mDataSize = CommonUtil.isEmpty(args) ? 0 : args.size();

        mIsTabExceedScreen = mDataSize > mTabSameWeightMaxSee;

        if (mDataSize <= 0) {
            mActualContent.removeAllViews();
            return;
        }
        if (mIsTabExceedScreen) {
            //超过了可见数量的tab, 只能设置为 非等分才 适合
            setTabMode(TAB_ITEM_MODE_WRAP_CONTENT);
        }
        if (mTabMode == TAB_ITEM_MODE_SAME_WEIGHT) {
            mTabWidth = mDefaultLayoutWidth / mDataSize;
        }
        // Width is mTabWidth: the even share in SAME_WEIGHT mode, otherwise the configured width
        // or WRAP_CONTENT; height fills the row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTabWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        mActualContent.removeAllViews();
        for (int i = 0; i < mDataSize; i++) {
            View childView = createTabItem(args.get(i), i);
            mActualContent.addView(childView, params);
        }
    }

    /**
     * Each tab is a single-line, centered, end-ellipsized TextView with id xl_tab_layout_text.
     * With badges enabled it is centered inside a RelativeLayout and the wrapper becomes the tab,
     * which is why setTextViewColor looks up that id and refreshTargetPosText reads child 0. The
     * returned outer view carries the click listener, so onClick's parent check matches it.
     */
    @NonNull
    private View createTabItem(CharSequence title, int position) {
        TextView tv = new TextView(getContext());
        tv.setId(R.id.xl_tab_layout_text);
        tv.setText(title);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(mNormalColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(mItemHorizontalPadding, 0, mItemHorizontalPadding, 0);
        View result = tv;
        if (mEnableBadge) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tv.setLayoutParams(params);
            RelativeLayout rl = new RelativeLayout(getContext());
            rl.addView(result);
            result = rl;
            if (mBadgeData != null) {
                int value = mBadgeData.get(position, 0);
                if (value > 0) {
                    BadgeView badgeView = createBadgeView(result);
                    // Same value as just read; the badge is created only for positive counts.
                    badgeView.setBadgeCount(mBadgeData.get(position));
                    rl.addView(badgeView);
                }
            }

        }
        result.setClickable(true);
        result.setOnClickListener(this);
        return result;
    }

    /**
     * Copies every page title, turning null titles into empty strings, into mTabTitleList, which
     * stays index-aligned with the tab views. With zero pages the tabs are cleared and updateItem
     * is skipped; with pages, updateItem reads mViewPager, so a pager must be bound, as
     * bindViewPager and both listeners ensure.
     */
    private void onDataChanged(@Nullable PagerAdapter adapter) {
        int adapterCount = adapter != null ? adapter.getCount() : 0;

        if (mTabTitleList == null) {
            mTabTitleList = new ArrayList<>(adapterCount);
        } else {
            mTabTitleList.clear();
        }
        mDataSize = adapterCount;
        if (adapterCount <= 0) {
            refreshTabTextView(mTabTitleList);
            return;
        }
        for (int i = 0; i < adapterCount; i++) {
            CharSequence titleCS = adapter.getPageTitle(i);
            mTabTitleList.add(titleCS == null ? "" : titleCS);
        }
        updateItem(mViewPager);
    }

    /**
     * Rebuilds tabs, re-applies the pager's current item and stores it as the selection; the
     * visual update runs here only when no deferral is pending.
     */
    private void updateItem(ViewPager viewPager) {
        refreshTabTextView(mTabTitleList);
        int currentItem = viewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        mCurrentPosition = currentItem;
        if (!mUpdateDelay) {
            updateUI(currentItem);
        }
    }

    /**
     * Order matters: the strip is scrolled relative to the old mHighLightView before
     * highLightTextView replaces it, then the indicator is placed at offset 0 of the selected tab.
     */
    private void updateUI(int position) {
        scrollToDestTab(position);
        highLightTextView(position, false);
        scroll(position, 0);
    }

    /**
     * indicator的位移以及需要画多长
     *
     * @param position
     * @param positionOffset
     */
    private void calIndicatorTravelOffset(int position, float positionOffset) {
        // Example with tabs 200, 300 and 250px wide, position 1 and offset 0.4: travel is 300 *
        // 0.4 + 200 = 320, and a 25px indicator stretches to 25 * (0.4 * 3 + 1) = 55px. On the
        // last tab the offset is forced to 0 so the indicator cannot slide past it.
        if (mActualContent.getChildCount() == 0) {
            return;
        }
        int nowPos = getLimitPosition(position);
        if (nowPos == mActualContent.getChildCount() - 1) {
            positionOffset = 0;
        }
        View childView = mActualContent.getChildAt(nowPos);
        if (childView != null) {
            mIndicatorTravelOffset = (int) (childView.getMeasuredWidth() * positionOffset);
        }
        mIndicatorTravelOffset += calcPreviousWidth(nowPos);
        mIndicatorWidthDraw = mIndicatorWidth;
        if (mEnableIndicatorTransit) {
            if (positionOffset < 0.5) {
                mIndicatorWidthDraw = (int) (mIndicatorWidth * (positionOffset * INDICATOR_WIDTH_MULTIPLE + 1));
            } else if (positionOffset != 0) {
                mIndicatorWidthDraw = (int) (mIndicatorWidth * ((1 - positionOffset) * INDICATOR_WIDTH_MULTIPLE + 1));
            }
        }
    }

    /**
     * Sums measured widths of the tabs before the given position; widths read 0 until the first
     * layout has measured the tabs.
     */
    private int calcPreviousWidth(int position) {
        int previousWidth = 0;

        for (int i = 0; i < position; i++) {
            previousWidth += mActualContent.getChildAt(i).getMeasuredWidth();
        }

        return previousWidth;
    }

    /**
     * Only the upper bound is clamped, to the last tab index; with no tabs the result is 0.
     */
    private int getLimitPosition(int position) {
        if (mActualContent.getChildCount() <= 0) {
            return 0;
        }
        return Math.min(position, mActualContent.getChildCount() - 1);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Clamps the position, resets every tab to normal style, then applies selected color,
     * background, size and bold to the chosen tab. With no pager bound it also moves the indicator
     * to the tab's x; when the selected text size differs, the tab relayouts, so its x is read in
     * a posted task after that layout.
     */
    public void highLightTextView(int position, boolean scrollToDst) {
        //这里必须在resetTextViewColor()之前调用
        position = getLimitPosition(position);

        resetTextViewColor();
        final View iv = mActualContent.getChildAt(position);
        if (iv == null) {
            return;
        }

        if (scrollToDst) {
            scrollToDest(iv);
        }

        // Assigned only after scrolling, because scrollToDest measures from the previously
        // highlighted tab.
        mHighLightView = iv;
        TextView tv = setTextViewColor(iv, mSelectedColor, mBgSelectedColor);
        boolean selectedSizeChanged = mTextSize != mTextSelectSize;
        if (selectedSizeChanged) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSelectSize);
        }
        if (mTextSelectBold) {
            tv.getPaint().setFakeBoldText(true);
        }
        if (mViewPager == null) {
            if (selectedSizeChanged) {
                //textSize变化了,需要延迟才能取到正确的x值,所以这里 post
                post(() -> {
                    mIndicatorTravelOffset = (int) iv.getX();
                    performReDraw();
                });
            } else {
                mIndicatorTravelOffset = (int) iv.getX();
                performReDraw();
            }
        }
    }

    /**
     * Scrolls by the x difference between the target tab and the highlighted one, or 0 if none is
     * highlighted. Example: highlighted at x=400, target at x=700, so the strip scrolls 300px
     * right.
     */
    private void scrollToDestTab(int position) {
        if (!mIsTabExceedScreen) {
            return;
        }
        position = getLimitPosition(position);
        View currentTab = mActualContent.getChildAt(position);
        if (currentTab == null) {
            return;
        }
        float currentX = mHighLightView == null ? 0 : mHighLightView.getX();
        int offset = (int) (currentTab.getX() - currentX);
        if (offset == 0) {
            return;
        }
        smoothScrollBy(offset, 0);
    }

    /**
     * Same relative scroll as scrollToDestTab, but does nothing before any tab has been
     * highlighted.
     */
    private void scrollToDest(View dst) {
        if (!mIsTabExceedScreen) {
            return;
        }
        if (mHighLightView == null) {
            return;
        }
        float currentX = mHighLightView.getX();
        int offset = (int) (dst.getX() - currentX);
        if (offset == 0) {
            return;
        }
        smoothScrollBy(offset, 0);
    }

    //重绘indicator
    protected void performReDraw() {
        // Invalidation leads to onDraw, which repaints the indicator from the current offset and
        // width.
        invalidate();
    }

    public void enableBadge() {
        setEnableBadge(true);
    }

    /**
     * Only sets the flag; tabs built earlier stay unwrapped, so badges need it to be on before
     * tabs are created.
     */
    private void setEnableBadge(boolean newBadge) {
        mEnableBadge = newBadge;
    }


    /**
     * The click listener runs first, with the last touch-up coordinates. With a pager bound,
     * highlighting waits for onPageSelected; otherwise it happens here. Out-of-range positions
     * reach highLightTextView, which clamps them.
     */
    public void onClickTab(int position) {
        mCurrentPosition = position;
        if (mTabClickListener != null) {
            mTabClickListener.onTabClicked(mCurrentPosition, mLastClickX, mLastClickY);
        }

        if (mViewPager != null) {
            mViewPager.setCurrentItem(mCurrentPosition);
            // onPageSelect 中会触发highLightTextView
        } else {
            highLightTextView(mCurrentPosition, true);
        }

    }

    @Override
    public void onClick(View v) {
        // Only direct children of the row count as tabs, and their child index is their tab
        // position.
        if (v.getParent() == mActualContent) {
            onClickTab(mActualContent.indexOfChild(v));
        }
    }

    public void setTabClickListener(ITabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * The normal background replaces the old one only when one is configured; size and bold are
     * reset only when selected styling differs from normal.
     */
    public void resetTextViewColor() {
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            TextView tv = setTextViewColor(mActualContent.getChildAt(i), mNormalColor, mBgNormalColor);
            int normalSize = mTextSize;
            if (normalSize != mTextSelectSize) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
            }
            if (mTextSelectBold) {
                //可能来自同一个 item view 其他状态，fakeBold状态会变化，这里恢复
                tv.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * With badges enabled the TextView is found by id; findViewById also matches the view itself,
     * so a tab built before badges were enabled is still found. Returns null when no TextView is
     * found.
     */
    private TextView setTextViewColor(View targetView, int textColor, Drawable bg) {
        TextView mTargetTextView = null;
        if (mEnableBadge) {
            View v = targetView.findViewById(R.id.xl_tab_layout_text);
            if (v instanceof TextView) {
                mTargetTextView = (TextView) v;
            }
        } else {
            if (targetView instanceof TextView) {
                mTargetTextView = (TextView) targetView;
            }
        }
        if (mTargetTextView != null) {
            mTargetTextView.setTextColor(textColor);
        }
        if (bg != null) {
            targetView.setBackgroundDrawable(bg);
        }
        return mTargetTextView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the content so the indicator sits on top of the tab views.
        drawIndicatorVerticalPos(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //view加载完成之后调用
        if (mUpdateDelay) {
            mUpdateDelay = false;
            updateUI(mCurrentPosition);
        }
    }

    /**
     * Canvas coordinates here are content coordinates, so the indicator scrolls with the tabs. The
     * item padding is subtracted and then added back, so it cancels. Example: padding 0, travel
     * 320, tab width 300, draw width 55 gives left 320 + 122 = 442 and right 497. The bar is
     * centered in the currently selected tab's width and never wider than it.
     */
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        if (mActualContent.getChildCount() == 0) {
            return;
        }

        int nowPos = getLimitPosition(mCurrentPosition);
        // 画indicator小方块
        int leftStart = getPaddingLeft() - mItemHorizontalPadding;
        if (mIndicatorTravelOffset != 0) {
            //有过移动,移动后的X在之前的padding基础上,在加移动距离
            leftStart += mIndicatorTravelOffset;
        }
        int itemWidth;
        if (mTabMode == TAB_ITEM_MODE_SAME_WEIGHT) {
            itemWidth = mTabWidth;
        } else {
            itemWidth = mActualContent.getChildAt(nowPos).getMeasuredWidth();
        }

        //这里根据mItemHorizontalPadding进行x轴的绘制
        int left = leftStart + mItemHorizontalPadding;
        int bottom = getHeight() + 1;
        int top = bottom - mIndicatorHeight;
        int indicatorWidth = Math.min(itemWidth, mIndicatorWidthDraw);
        // Right edge is computed from the uncentered left before left itself is shifted by the
        // same centering amount.
        int right = left + (itemWidth - indicatorWidth) / 2 + indicatorWidth;
        left = left + (itemWidth - indicatorWidth) / 2;

        Drawable indicatorDrawable = getIndicatorDrawable();
        indicatorDrawable.setBounds(left, top, right, bottom);
        indicatorDrawable.draw(canvas);
    }

    @NonNull
    private Drawable getIndicatorDrawable() {
        // Built once and cached, so it keeps the color and corner radius in effect at its first
        // draw.
        if (mIndicatorDrawable == null) {
            GradientDrawable mRoundRectangleDrawable = new GradientDrawable();
            mRoundRectangleDrawable.setShape(GradientDrawable.RECTANGLE);
            mRoundRectangleDrawable.setColor(mIndicatorColor);
            mRoundRectangleDrawable.setCornerRadius(mIndicatorCornerRadius);
            mIndicatorDrawable = mRoundRectangleDrawable;
        }
        return mIndicatorDrawable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset the fraction toward the next
        // page, which calIndicatorTravelOffset turns into the indicator's travel and stretch.
        scroll(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selection is stored even while disabled, but the tab styling only changes when
        // enabled.
        mCurrentPosition = position;
        if (isEnabled()) {
            highLightTextView(mCurrentPosition, true);
        }
    }

    /**
     * These setters only change fields; tabs already built keep their style until they are
     * restyled or rebuilt, and nothing is redrawn here.
     */
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setIndicatorColor(int mIndicatorColor) {
        this.mIndicatorColor = mIndicatorColor;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    /**
     * Public so callers other than the pager can move the indicator, for example scroll(2, 0) to
     * place it at the third tab.
     */
    public void scroll(int position, float positionOffset) {
        calIndicatorTravelOffset(position, positionOffset);
        performReDraw();
    }

    /**
     * Affects only badge views created afterwards; those show a blank space instead of a number.
     */
    public void openPointMode() {
        mPointMode = true;
    }

    /**
     * The title list and tab views stay index-aligned. WRAP_CONTENT removes just that view;
     * SAME_WEIGHT rebuilds all tabs so widths are redistributed. Removing at or before the
     * selection shifts it back: selection 3, remove 1, new selection 2, and the indicator moves to
     * the summed width of tabs 0 and 1.
     */
    public void removeViewAtPosition(int position) {
        if (position >= mActualContent.getChildCount()) {
            return;
        }

        mTabTitleList.remove(position);
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            mActualContent.removeViewAt(position);
        } else {
            refreshTabTextView(mTabTitleList);
        }

        if (position > mCurrentPosition) {
            return;
        }

        //移除的位置不在当前选中项之后，修正选中的position
        if (mCurrentPosition > 0) {
            mCurrentPosition--;
        }

        mIndicatorTravelOffset = calcPreviousWidth(mCurrentPosition);
        performReDraw();
        highLightTextView(mCurrentPosition, false);
    }

    /**
     * Moves the data observer from the old adapter to the new one and rebuilds with a deferred
     * update; for any pager other than the bound one, this listener and the page listener remove
     * themselves from it instead.
     */
    private class ViewPagerAdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (oldAdapter != null) {
                try {
                    oldAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            if (mViewPager == viewPager) {
                if (newAdapter != null) {
                    try {
                        newAdapter.registerDataSetObserver(mAdapterDataSetObserver);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    mUpdateDelay = true;
                    onDataChanged(newAdapter);
                } else {
                    resetUI();
                }
            } else {
                //移除危险监听,这种情况不应该出现的
                LogManager.w("XLTabLayoutV2", "[onAdapterChanged] mViewPager != viewPager");
                viewPager.removeOnAdapterChangeListener(this);
                viewPager.removeOnPageChangeListener(XLTabLayoutV2.this);
            }
        }
    }

    /**
     * Both callbacks rebuild from whatever adapter the bound pager holds now, deferring the visual
     * update to the next layout, or clear the tabs when there is none.
     */
    private class PagerAdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            refreshUI();
        }

        @Override
        public void onInvalidated() {
            refreshUI();
        }

        private void refreshUI() {
            PagerAdapter adapter = null;
            if (mViewPager != null) {
                adapter = mViewPager.getAdapter();
            }
            if (adapter != null) {
                mUpdateDelay = true;
                onDataChanged(adapter);
            } else {
                resetUI();
            }
        }
    }

    /**
     * Negative positions are ignored; badges are enabled as a side effect. Unlike setBadgeValue
     * the keys are not stored, so a position without a tab yet is dropped. A tab not wrapped in a
     * ViewGroup only logs an error.
     */
    public void bindBadgeKey(int position, String... keys) {
        if (position < 0) {
            return;
        }

        if (!mEnableBadge) {
            setEnableBadge(true);
        }

        if (position >= mActualContent.getChildCount()) {
            return;
        }

        View childView = mActualContent.getChildAt(position);
        if (childView instanceof ViewGroup) {
            View badgeView = childView.findViewById(R.id.xl_tab_layout_badge);
            if (!(badgeView instanceof BadgeView)) {
                //还没有红点，新建一个
                badgeView = createBadgeView(childView);
                ((ViewGroup) childView).addView(badgeView);
            }
            BadgeView bv = (BadgeView) badgeView;
            bv.bind(keys);
            return;
        }
        LogManager.e("setBadgeValue() called after bindData or viewPager");
    }

    /**
     * The count is stored before the range check so tabs built later pick it up. A value of 0 or
     * less hides the badge. The badge view is created on demand inside a wrapped tab.
     */
    public void setBadgeValue(int position, int badgeValue) {
        if (position < 0) {
            return;
        }

        if (!mEnableBadge) {
            setEnableBadge(true);
        }

        if (mBadgeData == null) {
            mBadgeData = new SparseIntArray();
        }

        mBadgeData.put(position, badgeValue);
        if (position >= mActualContent.getChildCount()) {
            return;
        }

        View childView = mActualContent.getChildAt(position);
        if (childView instanceof ViewGroup) {
            View badgeView = childView.findViewById(R.id.xl_tab_layout_badge);
            if (!(badgeView instanceof BadgeView)) {
                //还没有红点，新建一个
                badgeView = createBadgeView(childView);
                ((ViewGroup) childView).addView(badgeView);
            }
            BadgeView bv = (BadgeView) badgeView;
            bv.setBadgeCount(badgeValue);
            return;
        }
        LogManager.e("setBadgeValue() called after bindData or viewPager");
    }

    /**
     * The badge sits right of the text, top-aligned, and lifted by 2/5 of its size: 20px gives a
     * top margin of -8. With padding it is pulled into the padding by half: 40px padding gives a
     * -20 left margin. Without padding, the free space beside the text decides it: tab 200, text
     * 150 gives side 25, and a 30px badge gets a -5 left margin.
     */
    private BadgeView createBadgeView(View container) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.xl_tab_layout_text);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.xl_tab_layout_text);
        int top = -mBadgeSize * 2 / 5;
        if (mItemHorizontalPadding > 0) {
            int halfPadding = mItemHorizontalPadding / 2;
            params.setMargins(-halfPadding, top, halfPadding, 0);
        } else {
            TextView textView = container.findViewById(R.id.xl_tab_layout_text);
            CharSequence text = null;
            if (textView != null) {
                text = textView.getText();
            }
            int textLen = TextUtils.isEmpty(text) ? 0 : (int) textView.getPaint().measureText(text.toString());
            //去掉textLen的长度
            int sideWidth = (mTabWidth - textLen) / 2;
            int left = 0;
            if (sideWidth - mBadgeSize < 0) {
                //负偏移一个badge的宽度
                left = sideWidth - mBadgeSize;
            }
            params.setMargins(left, top, -left, 0);
        }
        BadgeView badgeView = new BadgeView(getContext(), mBadgeSize, mBadgeBg);
        badgeView.setId(R.id.xl_tab_layout_badge);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setLayoutParams(params);
        // Text size starts at the badge size in pixels and is white, over the badge background.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBadgeSize);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setMinTextSize(mBadgeMinTextSize);
        if (mPointMode) {
            badgeView.openPointMode();
        }
        return badgeView;
    }


    /**
     * Receives the clicked position and the last touch-up coordinates in this view's coordinates.
     */
    public interface ITabClickListener {
        void onTabClicked(int targetPos, float x, float y);
    }

    /**
     * Repaints the indicator only on a change from GONE to VISIBLE, using the visibility read
     * before the change.
     */
    @Override
    public void setVisibility(int visibility) {
        final boolean isShow = (getVisibility() == GONE);
        super.setVisibility(visibility);
        if (isShow && visibility == View.VISIBLE) {
            performReDraw();
        }
    }

    /**
     * Replaces one title without rebuilding tabs; the position must be inside the title list. A
     * wrapped tab's TextView is its first child, as createTabItem adds it first. Exceptions are
     * swallowed.
     */
    public void refreshTargetPosText(int position, CharSequence text) {
        if (CommonUtil.isEmpty(mTabTitleList)) {
            return;
        }
        if (position < 0 || position > mTabTitleList.size() - 1) {
            return;
        }
        //可能数据错乱，捕获一下
        try {
            mTabTitleList.set(position, text);
            View childView = mActualContent.getChildAt(position);
            if (childView instanceof TextView) {
                ((TextView) childView).setText(text);
            } else if (childView instanceof ViewGroup) {
                childView = ((ViewGroup) childView).getChildAt(0);
                if (childView instanceof TextView) {
                    ((TextView) childView).setText(text);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Recomputes the padding but does not rebuild existing tabs; refreshTabTextView also calls it
     * when there are too many tabs.
     */
    public void setTabMode(int tabMode) {
        mTabMode = tabMode;
        refreshTabHorizontalPadding();
    }

    /**
     * Fixed square counter that starts hidden and is shown by setBadgeCount with a positive value.
     */
    @SuppressLint("AppCompatCustomView")
    private static class BadgeView extends AutoResizeTextView {
        /**
         * Default badge edge length of 8dp, used when no size attribute is set.
         */
        public static final int BADGE_SIZE = DisplayUtil.dip2px(8);

        private final int mBadgeSize;
        private boolean mPointMode = false;

        public BadgeView(Context context, int badgeSize, Drawable bg) {
            super(context);
            mBadgeSize = badgeSize;
            int padding = DisplayUtil.dip2px(2.5);
            setPadding(padding, padding, padding, padding);
            setVisibility(GONE);
            ViewCompat.setBackground(this, bg);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores parent constraints and text length, so the badge is always mBadgeSize
            // square.
            setMeasuredDimension(mBadgeSize, mBadgeSize);
        }

        public static Drawable getDefBg(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.common_bg_xltablayout_badge);
        }

        /**
         * Hands the keys to RedPointViewHelper for this view.
         */
        public void bind(String... keys) {
            RedPointViewHelper.get(this).bind(keys);
        }

        /**
         * Example: 5 shows "5", 120 shows "99+", and in point mode any positive count shows a
         * single space so only the background dot appears.
         */
        public void setBadgeCount(int value) {
            if (value <= 0) {
                setVisibility(GONE);
            } else {
                String text = mPointMode ? " " : value > 99 ? "99+" : String.valueOf(value);
                setText(text);

                setVisibility(VISIBLE);
            }
        }

        /**
         * Must be called before setBadgeCount for the blank text to take effect.
         */
        public void openPointMode() {
            mPointMode = true;
        }
    }
}
