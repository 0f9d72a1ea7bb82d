/*
 * Builds the home page: a sticky layout holding a banner indicator, a hot-news strip and a two-tab
 * pager whose tab titles depend on whether the logged-in user is a teacher. initParams picks the
 * title set and creates mHomePageHelper, and initViews needs both, because initViewpager reads
 * mPageItems and initViews hands the banner indicator to the helper. Both tabs are the same track
 * fragment type, told apart only by a boolean flag. scrollToTop resets the sticky layout and
 * passes the request on to whichever tab is showing.
 */
package net.fenrezo.xuelets.homepage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageHelper;
import net.fenrezo.xuelets.app.user.homepage.fragment.IndexHomePageTrackFragment;
import net.fenrezo.xuelets.app.user.homepage.view.HotNewsVerticalAnimLayout;

//首页
public class IndexHomePageFragment extends BaseMainFragment {

    /**
     * Both title arrays have two entries, in the order given by INDEX_PAGE_TODO and
     * INDEX_PAGE_TRACK; the pager's page count comes from the length of the chosen array.
     */
    private static final String[] PAGE_ITEMS_STU = new String[]{"待办事项", "学习轨迹"};
    private static final String[] PAGE_ITEMS_TEACHER = new String[]{"待办事项", "教学轨迹"};
    private static final int INDEX_PAGE_TODO = 0;
    private static final int INDEX_PAGE_TRACK = 1;

    private HomePageHelper mHomePageHelper;

    private CornerTabLayout mCornerTabLayout;
    private NoScrollViewPager mViewpager;
    private StickyNavLayout mStickyNavLayout;

    private FixCountFragmentPagerAdapter<IndexHomePageTrackFragment> mPagerAdapter;

    private String[] mPageItems;

    private void initViewpager() {
        // Page count is fixed at mPageItems.length, which is two, and each page fragment is built
        // on demand by createFragment.
        mPagerAdapter = new FixCountFragmentPagerAdapter<IndexHomePageTrackFragment>(getChildFragmentManager(), mPageItems.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageItems[position];
            }

            @NonNull
            @Override
            protected IndexHomePageTrackFragment createFragment(int position) {
                // Position 0 gets newInstance(true); position 1 and any other position fall
                // through to newInstance(false).
                switch (position) {
                    case INDEX_PAGE_TODO:
                        return IndexHomePageTrackFragment.newInstance(true);
                    case INDEX_PAGE_TRACK:
                    default:
                        return IndexHomePageTrackFragment.newInstance(false);
                }
            }
        };


        mViewpager.setAdapter(mPagerAdapter);
        mCornerTabLayout.bindViewPager(mViewpager);
    }

    public static IndexHomePageFragment newInstance() {
        return new IndexHomePageFragment();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // The choice is made once per initParams, so the tab titles follow the login role at that
        // moment.
        if (LoginManager.getInstance().isTeacher()) {
            mPageItems = PAGE_ITEMS_TEACHER;
        } else {
            mPageItems = PAGE_ITEMS_STU;
        }

        mHomePageHelper = new HomePageHelper(this);
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.sticky_layout);
        InfiniteIndicator infiniteIndicator = bindView(R.id.infinite_indicator);
        mCornerTabLayout = bindView(R.id.sticky_indicator_tab_layout);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);

        mViewpager = bindView(R.id.vp_content);
        mViewpager.setNoScroll(true);

        HotNewsVerticalAnimLayout hotNewsVerticalAnimLayout = bindView(R.id.ll_hotNews_banner);
        hotNewsVerticalAnimLayout.bindData(this);

        mStickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_view,
                /*run controller adapter 滚动那个view*/
                0,
                R.id.vp_content,
                /*滑动 controller adapter 时 显示加载 more 的 那个view*/
                R.id.load_more_view);

        // Must run after mViewpager and mCornerTabLayout are bound above, since initViewpager uses
        // both.
        initViewpager();

        mHomePageHelper.setInfiniteIndicator(infiniteIndicator);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_homepage;
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void scrollToTop() {
        // The null checks cover a scrollToTop call that arrives before initViews has bound the
        // layout or initViewpager has built the adapter.
        if (null != mStickyNavLayout) {
            mStickyNavLayout.scrollTo(0, 0);
        }

        if (null != mPagerAdapter) {
            // getCurrentPrimaryItem gives the fragment of the page now shown, so only the visible
            // tab is told to scroll.
            dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
        }
    }
}
