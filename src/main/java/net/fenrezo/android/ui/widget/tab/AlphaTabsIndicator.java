/*
 * Builds a row of equal-width text tabs, one per page of a ViewPager's adapter, and marks the
 * current page with full alpha. setupWithViewPager stores the pager, registers a page-change
 * listener that calls select, and builds the tabs. A tab click sets the pager's current item,
 * which comes back through that listener.
 */
package net.fenrezo.android.ui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pages' titles. The tab of the
 * current page is shown opaque, the others faded; tapping a tab opens its page. init() builds the
 * tabs again after the pages have changed.
 */
public class AlphaTabsIndicator extends LinearLayout {
    /**
     * Unselected tabs are drawn at half opacity.
     */
    private static final float ALPHA_UNSELECTED = 0.5f;
    private ViewPager mViewPager;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        init();
    }

    public void init() {
        removeAllViews();
        // Without a pager or adapter the row stays empty.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.BLACK);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            // Zero width with weight 1 gives every tab an equal share.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Needed because the listener only fires on later page changes.
        select(mViewPager.getCurrentItem());
    }

    public View getTabView(int position) {
        // Tabs are added in page order, so the child index equals the page position.
        return getChildAt(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == position ? 1f : ALPHA_UNSELECTED);
        }
    }
}
