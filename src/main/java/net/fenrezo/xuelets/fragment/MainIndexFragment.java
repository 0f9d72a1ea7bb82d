/*
 * Hosts the home screen's tabbed pager, whose pages, titles and tab count depend on whether the
 * logged-in user is a parent (3 tabs), student (4) or teacher (5). initViews fixes mTabCount and
 * builds an adapter that asks getFragment and getFragmentPageTitle for each position.
 * onPageSelected keeps mCurrentPosition, which isHomeWork and onResume read later. Each method
 * re-reads the role from LoginManager, so tab indexes mean the same page only while the role stays
 * unchanged.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.android.common.login.LoginManager;

public class MainIndexFragment extends XLBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String className = MainIndexFragment.class.getName();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private XLFragmentPagerAdapter mPagerAdapter;

    /**
     * Index of the selected page, written only by onPageSelected; if it is still nonzero when
     * initViews runs again, that tab is reselected.
     */
    private int mCurrentPosition = 0;
    /**
     * Stays 0 until initViews runs, and stays at its previous value if no role matches, which
     * leaves the pager empty.
     */
    int mTabCount = 0;

    /**
     * Builds a new page for a position under the current role, and returns null for positions
     * outside that role's range or when no role matches. For example, teacher position 2 gives
     * IndexEducationFragment, while student position 2 gives MainAppCenterFragment.
     */
    final XLBaseFragment getFragment(int position) {
        XLBaseFragment fragment = null;

        if (LoginManager.getInstance().isParent()) {
            // Parent
            switch (position) {
                case 0:
                    fragment = IndexWorkListFragment.newInstance();
                    break;
                case 1:
                    fragment = MainAppCenterFragment.newInstance();
                    break;
                case 2:
                    fragment = IndexMsgFragment.newInstance();
                    break;
            }
        } else if (LoginManager.getInstance().isStudent()) {
            // STUDENT
            switch (position) {
                case 0:
                    fragment = IndexCircleFragment.newInstance();
                    break;
                case 1:
                    fragment = IndexWorkListFragment.newInstance();
                    break;
                case 2:
                    fragment = MainAppCenterFragment.newInstance();
                    break;
                case 3:
                    fragment = IndexMsgFragment.newInstance();
                    break;
            }
        } else if (LoginManager.getInstance().isTeacher()) {
            // TEACHER
            switch (position) {
                case 0:
                    fragment = IndexCircleFragment.newInstance();
                    break;
                case 1:
                    fragment = IndexWorkListFragment.newInstance();
                    break;
                case 2:
                    fragment = IndexEducationFragment.newInstance();
                    break;
                case 3:
                    fragment = MainAppCenterFragment.newInstance();
                    break;
                case 4:
                    fragment = IndexMsgFragment.newInstance();
                    break;
            }
        }

        return fragment;
    }


    /**
     * Must list positions in the same order as getFragment so each tab label sits over its page.
     * Returns an empty string for positions outside the role's range.
     */
    final String getFragmentPageTitle(int position) {
        String title = "";

        if (LoginManager.getInstance().isParent()) {
            // Parent
            switch (position) {
                case 0:
                    title = "作业";
                    break;
                case 1:
                    title = "学习";
                    break;
                case 2:
                    title = "消息";
                    break;
            }
        } else if (LoginManager.getInstance().isStudent()) {
            // STUDENT
            switch (position) {
                case 0:
                    title = "圈子";
                    break;
                case 1:
                    title = "作业";
                    break;
                case 2:
                    title = "学习";
                    break;
                case 3:
                    title = "消息";
                    break;
            }
        } else if (LoginManager.getInstance().isTeacher()) {
            // TEACHER
            switch (position) {
                case 0:
                    title = "圈子";
                    break;
                case 1:
                    title = "作业";
                    break;
                case 2:
                    title = "授课";
                    break;
                case 3:
                    title = "提分中心";
                    break;
                case 4:
                    title = "消息";
                    break;
            }
        }

        return title;
    }


    /**
     * Unlike the Bundle overload, this one sets the reset flag and passes no arguments.
     */
    public static MainIndexFragment newInstance() {
        MainIndexFragment fragment = new MainIndexFragment();

        fragment.setIsNeedReset(true);

        return fragment;
    }

    public static MainIndexFragment newInstance(Bundle bundle) {
        MainIndexFragment fragment = new MainIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Targets at or beyond the tab count are ignored; a parent has 3 tabs, so slideToTab(3) does
     * nothing.
     */
    private void slideToTab(int targetTab) {
        if (targetTab < this.mTabCount) {
            mViewPager.setCurrentItem(targetTab);
        }
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object o) {

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_index_fragment;
    }

    @Override
    protected void initViews() {
        // The parent check is a separate if, so a later matching student or teacher check would
        // override its count of 3.
        if (LoginManager.getInstance().isParent()) {
            mTabCount = 3;
        }
        if (LoginManager.getInstance().isStudent()) {
            mTabCount = 4;
        } else if (LoginManager.getInstance().isTeacher()) {
            mTabCount = 5;
        }

        mTabLayout = (TabLayout) bindView(R.id.tabLayout);
        // Only the teacher's 5 tabs reach the threshold and scroll; 3 or 4 tabs share the width
        // evenly.
        mTabLayout.setTabMode(mTabCount >= 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        mViewPager = (ViewPager) bindView(R.id.viewPager);
        // getCount reads mTabCount at call time, so the adapter follows any later change to the
        // field.
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabCount;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                XLBaseFragment fragment = getFragment(position);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // The listener is added before the selection is restored, so setCurrentItem below triggers
        // onPageSelected and updates the activity's right button.
        mViewPager.addOnPageChangeListener(this);

        // Selecting page 0 again would not fire onPageSelected, so the else branch sets the button
        // state directly. Its -1 matches onPageSelected's default for pages with no special type.
        if (mCurrentPosition != 0) {
            // 如果不是第一个页签, 修改默认选中页签
            mViewPager.setCurrentItem(mCurrentPosition);
        } else {
            // 第一个页签, 直接设置右侧按钮状态
            ((MainActivity) getActivity()).changeRightBtnStatus(-1);
        }

        // Runs after the adapter is set so the tabs are built from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The work list is at index 0 for parents and at index 1 for students and teachers, matching
     * getFragment.
     */
    public boolean isHomeWork() {
        boolean result;
        if (LoginManager.getInstance().isParent()) {
            result = mCurrentPosition == 0;
        } else {
            result = mCurrentPosition == 1;
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;

        // Only teachers get the selection control and per-page button types: position 1 maps to 1,
        // position 2 to 20 and position 4 to 25. Positions 0 and 3 fall back to -1.
        if (LoginManager.getInstance().isTeacher()) {
            ((MainActivity) getActivity()).showXLSelection(position == 1);
            int xlPhotoType = -1;
            if (position == 1) {
                xlPhotoType = 1;
            } else if (position == 2) {
                xlPhotoType = 20;
            } else if (position == 4) {
                xlPhotoType = 25;
            }
            ((MainActivity) getActivity()).changeRightBtnStatus(xlPhotoType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The work list is told to fetch again only when the activity reports new homework and the
        // homework tab is the current page. The instanceof check skips any other page type
        // returned for that index.
        if (((MainActivity) getActivity()).isHasNewHomeWork() && isHomeWork()) {
            Fragment fragment = mPagerAdapter.getItem(mCurrentPosition);
            if (fragment != null && fragment instanceof IndexWorkListFragment) {
                ((IndexWorkListFragment) fragment).changeGetWorkInfoStatus(true);
            }
        }
    }

    /**
     * Does nothing before initViews has created the adapter. Otherwise it flags every work list
     * page to fetch again and calls onResume on each page directly, skipping positions that yield
     * no fragment.
     */
    public void resume() {
        if (mPagerAdapter != null) {
            for (int i = 0; i < mTabCount; i++) {
                Fragment fragment = mPagerAdapter.getItem(i);
                if (fragment == null) {
                    continue;
                }
                if (fragment instanceof IndexWorkListFragment) {
                    ((IndexWorkListFragment) fragment).changeGetWorkInfoStatus(true);
                }

                fragment.onResume();
            }
        }
    }

    /**
     * Index 3 is MainAppCenterFragment for teachers and IndexMsgFragment for students. For parents
     * it is out of range, so nothing happens.
     */
    public void slideToMagicWork() {
        slideToTab(3);
    }
}
