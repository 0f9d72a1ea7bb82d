/*
 * Shows the titles of a ViewPager's pages as a breadcrumb: titles 0 through the current page,
 * joined by '/', each one clickable. Adapter-change and page-change listeners plus a
 * DataSetObserver keep it in sync. onPageAdapterDataChanged rebuilds the title list and moves the
 * pager to the last page, and onPageSelected redraws the text. Tapping an earlier crumb or the
 * back view sends a pop count to the Listener. The default Listener moves the pager back that many
 * pages through popTab. checkStack drops adapter data beyond the current page.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;

/**
 * 层级标签栏，与绑定的ViewPager联动，点击标签可回退到对应页
 */
public class StackTabView extends LinearLayout implements View.OnClickListener, ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
    /**
     * With mCurPosition at -1, the loop in updateContent adds no crumbs and the back view stays
     * hidden.
     */
    private static final int NONE_POSITION = -1;

    private View mViewBack, mViewPlaceHolder;
    private TextView mTvContent;

    /**
     * Spans are cached per tab index through soft references, so a live span is reused and a
     * cleared one is recreated by getClickSpan.
     */
    private SparseArray<SoftReference<ClickItemSpan>> mClickSpanArr;
    private List<CharSequence> mTabs;
    private SpannableStringBuilder mStringBuilder;
    /**
     * Follows the pager's current item. The text shows tabs 0 through this index.
     */
    private int mCurPosition = NONE_POSITION;
    private ViewPager mViewPager;
    /**
     * By default a pop moves the bound pager back. setListener replaces this, and setting null
     * makes every pop a no-op.
     */
    private Listener mListener = new Listener() {
        @Override
        public void pop(@IntRange(from = 0) int popCount) {
            popTab(popCount);
        }
    };

    public StackTabView(Context context) {
        super(context);
        initView();
    }

    public StackTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StackTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_view_notification_stack_tab, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mViewBack = findViewById(R.id.iv_back);
        mViewPlaceHolder = findViewById(R.id.view_placeholder);
        mTvContent = findViewById(R.id.tv_tab);
        mTvContent.setClickable(true);
        // The movement method is what passes taps on the text to the ClickableSpans. Without it
        // the crumbs would not respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        UIUtils.trySetRippleBg(mViewBack);
        mViewBack.setOnClickListener(this);
        mViewBack.setVisibility(GONE);
        mViewPlaceHolder.setVisibility(VISIBLE);

        mStringBuilder = new SpannableStringBuilder();
        mTabs = new ArrayList<>();
        mClickSpanArr = new SparseArray<>();
    }

    /**
     * The previous pager's listeners and observer are detached first, so its adapter no longer
     * drives this view. Passing null unbinds and clears the text.
     */
    public void bindViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnAdapterChangeListener(this);
            mViewPager.removeOnPageChangeListener(this);
            unRegisterDataSetObserver(mViewPager.getAdapter());
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            viewPager.addOnAdapterChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            registerDataSetObserver(viewPager.getAdapter());
        }
        // Rebuilds at once rather than waiting for the first adapter or page event.
        onPageAdapterDataChanged();
    }

    /**
     * Removes adapter data above the current item, starting from the end. For example, with 5
     * entries and current item 2, indexes 4 and 3 are removed, leaving 3. Notifies only if
     * something was removed, and does nothing for an adapter that is not bound to the pager. The
     * list from getData must allow remove.
     */
    public void checkStack(@NonNull BaseFragmentPagerAdapter adapter) {
        if (mViewPager != null && mViewPager.getAdapter() == adapter) {
            List data = adapter.getData();
            boolean needNotifyChange = false;
            for (int i = data.size() - 1, index = mViewPager.getCurrentItem() + 1; i >= index; --i) {
                data.remove(i);
                needNotifyChange = true;
            }
            if (needNotifyChange) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void pop(@IntRange(from = 0) int popCount) {
        if (mListener != null) {
            mListener.pop(popCount);
        }
    }

    /**
     * Rebuilds the titles; null or empty titles are stored as "". If the pager is not on the last
     * page, it only scrolls there and leaves the redraw to onPageSelected. With 4 titles and
     * current item 1, setCurrentItem(3) is called.
     */
    private void onPageAdapterDataChanged() {
        mTabs.clear();
        // The reset happens before the null check, so an unbound pager or missing adapter renders
        // an empty bar.
        mCurPosition = NONE_POSITION;
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            updateContent();
            return;
        }
        mCurPosition = mViewPager.getCurrentItem();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CharSequence charSequence = adapter.getPageTitle(i);
            mTabs.add(TextUtils.isEmpty(charSequence) ? "" : charSequence);
        }
        if (mTabs.size() <= 0 || mCurPosition == mTabs.size() - 1) {
            updateContent();
        } else {
            mViewPager.setCurrentItem(mTabs.size() - 1, true);
        }
    }

    /**
     * Unregistering first keeps the same observer from being registered twice on one adapter. An
     * exception from either call is printed and then ignored.
     */
    private void registerDataSetObserver(PagerAdapter adapter) {
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adapter.registerDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unRegisterDataSetObserver(PagerAdapter adapter) {
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each title is padded with spaces and carries its own span, and the '/' separators get no
     * span. With tabs A, B, C and mCurPosition 1 the text is " A / B ". The back view is shown
     * only once the current position is past the first tab.
     */
    private void updateContent() {
        mStringBuilder.clear();
        for (int i = 0, length = mTabs.size(); i < length && i <= mCurPosition; i++) {
            if (i > 0) {
                mStringBuilder.append('/');
            }
            int start = mStringBuilder.length();
            mStringBuilder.append(' ');
            mStringBuilder.append(mTabs.get(i));
            mStringBuilder.append(' ');
            int end = mStringBuilder.length();
            mStringBuilder.setSpan(this.getClickSpan(i), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (mCurPosition <= 0) {
            mViewBack.setVisibility(GONE);
            mViewPlaceHolder.setVisibility(VISIBLE);
        } else {
            mViewBack.setVisibility(VISIBLE);
            mViewPlaceHolder.setVisibility(GONE);
        }
        mTvContent.setText(mStringBuilder);
    }

    /**
     * Returns the cached span for a position, or creates and caches a new one when none exists or
     * its soft reference has been cleared.
     */
    @NonNull
    private ClickItemSpan getClickSpan(int position) {
        @SuppressWarnings("all")
        SoftReference<ClickItemSpan> spanSoftReference = mClickSpanArr.get(position);
        ClickItemSpan span = spanSoftReference == null ? null : spanSoftReference.get();
        if (span == null) {
            span = new ClickItemSpan(position);
            mClickSpanArr.put(position, new SoftReference<>(span));
        }
        return span;
    }

    /**
     * Both change and invalidation trigger a full rebuild of the tabs and of the pager position.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onPageAdapterDataChanged();
        }

        @Override
        public void onInvalidated() {
            onPageAdapterDataChanged();
        }
    };

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        unRegisterDataSetObserver(oldAdapter);
        registerDataSetObserver(newAdapter);
        onPageAdapterDataChanged();
    }

    @Override
    public void onClick(View v) {
        // The back view always asks to pop a single page.
        if (v.getId() == R.id.iv_back) {
            pop(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Redraws only when the position actually changed. popTab relies on this path to update
     * mCurPosition after it moves the pager.
     */
    @Override
    public void onPageSelected(int position) {
        if (mCurPosition == position) {
            return;
        }
        mCurPosition = position;
        updateContent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Goes back popCount pages and stops at page 0. With mCurPosition 3 and popCount 5 the target
     * is 0. Nothing happens when unbound, when popCount is 0 or less, or when the target equals
     * the current page.
     */
    public void popTab(@IntRange(from = 0) int popCount) {
        if (mViewPager == null || popCount <= 0) {
            return;
        }
        int position = mCurPosition - popCount;
        if (position < 0) {
            position = 0;
        }
        if (position != mCurPosition) {
            mViewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Carries the index of the tab it covers.
     */
    private class ClickItemSpan extends ClickableSpan {
        public final int position;

        private ClickItemSpan(int position) {
            this.position = position;
        }

        /**
         * Left empty so the crumbs keep the TextView's normal text style instead of the default
         * link color and underline.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {

        }

        @Override
        public void onClick(@NonNull View widget) {
            mTvContent.setText(mStringBuilder);
            // Crumbs past the current page are ignored. With current page 3, tapping crumb 1 pops
            // 2. Tapping the current crumb pops 0, which popTab ignores.
            if (position > mCurPosition) {
                return;
            }
            pop(mCurPosition - position);
        }
    }

    /**
     * Receives how many pages to go back from the current one.
     */
    public interface Listener {
        void pop(@IntRange(from = 0) int count);
    }
}
