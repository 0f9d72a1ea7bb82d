/*
 * Hosts the student-management tabs in a view pager, mapping fragment types 1, 2, 3 and 5, in that
 * order, to tab titles and child pages. It registers itself on the event bus so that
 * StuApplyRedPointEvent can update the badge on tab index 2, the type 3 apply tab. Each page
 * selection closes any open slide menu and recomputes the right-side title action, which
 * non-teachers see only on the type 1 tab.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.event.StuApplyRedPointEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 学生管理页面
 */
public class ManageStudentFragment extends ManageBaseFragment {

    public static ManageStudentFragment newInstance() {
        Bundle args = new Bundle();
        ManageStudentFragment fragment = new ManageStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void registerEventSafe() {
        // Registration lets the @Subscribe method below receive badge events; unRegisterEventSafe
        // undoes it.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected void initTabLayout() {
        // Badges must be enabled before setBadgeValue is used. An offscreen limit of 2 keeps pages
        // up to two tabs away loaded, which from the first tab includes the apply tab at index 2.
        mTabLayout.enableBadge();
        //包含红点的页面需要预加载
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public Integer[] createFragmentType() {
        // Array order is tab order, so the hard-coded badge index 2 in refreshRedPioint depends on
        // 3 being the third entry.
        return new Integer[]{
                1,
                2,
                3,
                5,
        };
    }

    @Override
    public CharSequence getPageTitle(int pos, Integer fragmentType) {
        switch (fragmentType) {
            case 1:
                return "在校学生";
            case 2:
                return "未分班";
            case 3:
                return "申请入班";
            case 5:
                return "离校学生";
        }
        // Any type not listed gets an empty title.
        return "";
    }

    @Override
    public ManageItemBaseFragment createFragment(int pos, Integer fragmentType) {
        switch (fragmentType) {
            case 1:
                return StudentInSchoolFragment.newInstance();
            case 2:
                return StudentNotInClassFragment.newInstance();
            case 3:
                return StudentApplyClassFragment.newInstance();
            case 5:
                return StudentLeaveSchoolFragment.newInstance();
        }
        // Any type outside the four listed yields null.
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mActionBar.setTitle("学生管理");

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SlideMenuUtil.closeNowMenu();
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void updateUI() {
        // Looks up the fragment type of the current tab, not its index.
        Integer itemData = mBaseFragmentPagerAdapter.getItemData(mViewPager.getCurrentItem());
        // Teachers never see the right action; for other users only the in-school tab (type 1)
        // shows "新增学生".
        if (LoginManager.getInstance().isTeacher()) {
            mActionBar.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            switch (itemData) {
                case 1:
                    mActionBar.setRightText("新增学生");
                    break;
                default:
                    mActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Subscribe
    public void refreshRedPioint(StuApplyRedPointEvent event) {
        // Index 2 is the third tab, type 3 ("申请入班"), given the order in createFragmentType.
        mTabLayout.setBadgeValue(2, event.pointCount);
    }
}
