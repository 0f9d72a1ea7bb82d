/*
 * Builds a tabbed screen for blackboard notes, where each tab is a child fragment chosen by a
 * numeric type code. createFragmentType decides which codes appear and in what order,
 * createFragment and getPageTitle map each code to its fragment and title, and initViews picks the
 * screen title from the account type, the school ID and the check-all permission. The school ID,
 * school name and filter come in through the arguments from newInstance and are read by the base
 * class into mSchoolId, mSchoolName and mFilterHelper.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.app.schoolmanage.util.BlackBoardFilterHelper;

public class BlackboardManageFragment extends ManageBaseFragment {
    /**
     * The keys used here must match the ones ManageBaseFragment reads, or the school and filter
     * will be lost.
     */
    public static BlackboardManageFragment newInstance(String schoolId, String schoolName, BlackBoardFilterHelper filterHelper) {
        Bundle args = new Bundle();
        BlackboardManageFragment fragment = new BlackboardManageFragment();
        args.putString("PARAM_SCHOOL_ID", schoolId);
        args.putString("PARAM_SCHOOL_NAME", schoolName);
        args.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public XLBaseFragment createFragment(int position, Integer type) {
        // A type code not handled below leaves the result null.
        XLBaseFragment fragment = null;
        switch (type) {
            case 23:
                // Both child fragments that take a filter get a converted copy built from
                // mFilterHelper.
                fragment = NewBlackboardFragment.newInstance(mSchoolId, BlackBoardFilterHelper.convertToBlackBoardFilterHelper(mFilterHelper));
                break;
            case 28:
                fragment = BlackboardTeacherStatisticsFragment.newInstance(mSchoolId, BlackBoardFilterHelper.convertToBlackBoardFilterHelper(mFilterHelper));
                break;
            case 36:
                fragment = BlackboardSchoolStatisticsFragment.newInstance();
                break;
        }
        return fragment;
    }


    @Override
    public Integer[] createFragmentType() {
        // The school-statistics tab appears only for an education account viewing no single
        // school. Example: education with an empty school ID gives the three tabs 23, 36, 28; any
        // other case gives two tabs, 23 and 28.
        boolean isEducation = LoginManager.getInstance().isEducation();
        if (isEducation && TextUtils.isEmpty(mSchoolId)) {
            return new Integer[]{23, 36, 28};
        } else {
            return new Integer[]{23, 28};
        }
    }

    @Override
    public CharSequence getPageTitle(int position, Integer type) {
        String title = "";
        switch (type) {
            case 23:
                title = "板书列表";
                break;
            case 28:
                title = "教师统计";
                break;
            case 36:
                title = "学校统计";
                break;
        }
        return title;
    }

    @Override
    protected void initTabLayout() {
        mTabLayout.enableBadge();
        // With at most three tabs, a limit of 2 keeps every tab alive: from the first tab, both of
        // the other two are within two pages.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager.setNoScroll(false);
        // Title rules: an education account with no school shows the institution-wide title if it
        // has the check-all permission; with a school it shows the school name; a non-education
        // account shows the school-wide title with that permission. Every other case keeps the
        // subject and grade group default.
        boolean isEducation = LoginManager.getInstance().isEducation();
        String title = "学科年级组黑板板书";
        if (isEducation) {
            if (TextUtils.isEmpty(mSchoolId)) {
                boolean hasCheckAllAuth = TeachAuthUtil.hasCloudTeachCheckAll();
                title = hasCheckAllAuth ? "全机构黑板板书" : title;
            } else {
                title = mSchoolName;
            }
        } else {
            boolean hasCheckAllAuth = TeachAuthUtil.hasCloudTeachCheckAll();
            title = hasCheckAllAuth ? "全校黑板板书" : title;
        }
        mActionBar.setTitle(title);
        mActionBar.getTitleRightTextView().setVisibility(View.GONE);

        // Each page selection calls updateUI, so any UI that depends on the current tab belongs in
        // that method.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void updateUI() {

    }
}
