/*
 * A frame that pairs a tab strip with a ViewPager from view_table_view_pager. setAdapter wraps a
 * TablePagerAdapter in one of the two inner PagerAdapters: one pages cached fragments through a
 * FragmentManager, the other pages cached views. Both delegate count, titles and page creation
 * back to the TablePagerAdapter. setAdapter has to run before getCurrentFragment, which reads both
 * the TablePagerAdapter and the fragment adapter that setAdapter creates.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;

public class TableViewPagerView extends FrameLayout {

    XLTabLayout mTableLayoutRelative;
    ViewPager mViewPagerRelative;

    private TablePagerAdapter mTablePagerAdapter;

    private PagerAdapter mPagerAdapter;

    public TableViewPagerView(Context context) {
        super(context);
        init();
    }

    public TableViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TableViewPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_table_view_pager, this);
        mTableLayoutRelative = findViewById(R.id.table_layout_relative);
        mViewPagerRelative = findViewById(R.id.view_pager_relative);
    }

    /**
     * Call only after setAdapter. Returns the fragment shown for the current page (the cached one
     * before the pager has set it), or null in view mode.
     */
    public Fragment getCurrentFragment() {
        if (mTablePagerAdapter.isFragment()) {
            // The cast holds because setAdapter created a TablePagerFragmentAdapter whenever
            // isFragment returned true.
            Fragment shown = ((TablePagerFragmentAdapter) mPagerAdapter).mPrimaryFragment;
            if (shown != null) {
                return shown;
            }
            return mTablePagerAdapter.getFragment(mViewPagerRelative.getCurrentItem());
        }
        return null;
    }

    public int getCurrentItem() {
        return mViewPagerRelative.getCurrentItem();
    }

    public void setAdapter(TablePagerAdapter tablePagerAdapter, FragmentManager fragmentManager) {
        if (tablePagerAdapter == null) {
            throw new RuntimeException("this is a bug ,because adapter is null ");
        }
        mTablePagerAdapter = tablePagerAdapter;

        // The mode is fixed here. If isFragment later returns something else, the cast in
        // getCurrentFragment fails.
        if (mTablePagerAdapter.isFragment()) {
            mPagerAdapter = new TablePagerFragmentAdapter(fragmentManager);
        } else {
            mPagerAdapter = new TablePagerViewAdapter();
        }
        mViewPagerRelative.setAdapter(mPagerAdapter);

        // The tabs are linked after the pager has its adapter, so that they can be built from its
        // pages and titles.
        mTableLayoutRelative.setupWithViewPager(mViewPagerRelative);

        //判断是否有2个或以上的tab，如果没有 隐藏tab栏
        boolean hide = mPagerAdapter == null || mPagerAdapter.getCount() <= 1;

        // Example: a count of 1 hides the tab strip, and a count of 2 or more shows it.
        mTableLayoutRelative.setVisibility(hide ? GONE : VISIBLE);
    }

    public class TablePagerFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Records the page the pager last made primary, and is read by getCurrentFragment.
         */
        private Fragment mPrimaryFragment;

        public TablePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryFragment = (Fragment) object;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the cached fragment for the position, so every call for one position gives
            // the same instance.
            return mTablePagerAdapter.getFragment(i);
        }

        @Override
        public int getCount() {
            return mTablePagerAdapter.getCount();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return mTablePagerAdapter.getTitle(i);
        }
    }


    public class TablePagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTablePagerAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so an identity check matches each key
            // to its view.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTablePagerAdapter.getTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view is added again each time it comes back into range, so it must not
            // still have a parent.
            View view = mTablePagerAdapter.getView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached instance for this position, which is the same one that was added,
            // and keeps it cached for reuse.
            container.removeView(mTablePagerAdapter.getView(position));
        }
    }
}
