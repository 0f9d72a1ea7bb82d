/*
 * Shows two circle pages in a view pager with a tab strip, titled from mPageTitleArray. initViews
 * builds the pager adapter, which creates each page through getFragment, and tracks the selected
 * page in mCurrentPosition. bindData returns the pager to that page. scrollToTop forwards a
 * scroll-to-top action to the page now showing.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.common.BaseIndexPageScrollFragment;
import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;

public class MainCircleFragment extends BaseIndexPageScrollFragment {

    public static final String className = MainCircleFragment.class.getName();

    @BindView(R.id.xlab_main_circle)
    XLTabLayout mTabLayout;
    @BindView(R.id.vp_main_circle)
    ViewPager mViewPager;

    XLFragmentPagerAdapter mPagerAdapter;
    private int mCurrentPosition = 0;
    /**
     * Its length is the adapter's page count, so only positions 0 and 1 reach getFragment.
     */
    private String[] mPageTitleArray = {"最新动态", "空间"};

    /**
     * Position 0 gives the newest-posts page; any other position falls to the default and gives
     * the space page.
     */
    private XLBaseFragment getFragment(int position) {
        XLBaseFragment pageFragment;
        switch (position) {
            case 0:
                pageFragment = IndexNewCircleFragment.newInstance();
                break;
            default:
                pageFragment = CircleSpaceFragment.newInstance();
                break;
        }
        return pageFragment;
    }

    public static MainCircleFragment newInstance() {
        return new MainCircleFragment();
    }

    @Override
    public void bindData() {
        // Position 0 is already shown, so the pager is only moved when another page was last
        // selected.
        if (mCurrentPosition != 0) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }
    }

    @Override
    public boolean doAction(String actionType, Object param) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_circle;
    }

    @Override
    protected void initViews() {
        // The adapter asks getFragment for each page's fragment; count and titles both come from
        // mPageTitleArray, so they stay in step.
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // Keeps mCurrentPosition equal to the selected page, which bindData and scrollToTop both
        // read.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }
        });
        // Runs after setAdapter, so the tabs are created from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void scrollToTop() {
        // The action string is the one MainXLAppCenterFragment.doAction answers by scrolling its
        // list to the top.
        Fragment fragment = mPagerAdapter.getItem(mCurrentPosition);
        if (fragment != null && fragment instanceof XLBaseFragment) {
            ((XLBaseFragment) fragment).doAction("ACTION_SCROLL_TOP", null);
        }
    }
}
