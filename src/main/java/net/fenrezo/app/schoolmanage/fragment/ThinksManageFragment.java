/*
 * Tabbed container for rethink management. newInstance stores the school, its name, a total count
 * and a filter under PARAM_* argument keys. createFragmentType decides which tabs exist, and
 * createFragment and getPageTitle map each tab type to its page and its title. initViews sets the
 * action bar title from the login role, the selected school and the check-all permission, hides
 * the right-hand action, and calls updateUI on each page change (it does nothing here).
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;

public class ThinksManageFragment extends ManageBaseFragment {
    /**
     * Left empty, so the page-change listener set in initViews has no effect.
     */
    @Override
    public void updateUI() {
    }

    public static ThinksManageFragment newInstance(String schoolId, String schoolName, int totalCount,
                                                   ThinksFilterHelper filterHelper) {
        Bundle bundle = new Bundle();
        ThinksManageFragment fragment = new ThinksManageFragment();
        bundle.putString("PARAM_SCHOOL_ID", schoolId);
        bundle.putString("PARAM_SCHOOL_NAME", schoolName);
        bundle.putInt("PARAM_TOTAL_COUNT", totalCount);
        bundle.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initTabLayout() {
        // Keeps two pages alive on each side of the current one, so with at most three tabs no tab
        // is destroyed while switching.
        mTabLayout.enableBadge();
        mViewPager.setOffscreenPageLimit(2);
    }


    // Tab types: 22 = rethink list, 35 = school statistics, 29 = teacher statistics
    @Override
    public Integer[] createFragmentType() {
        // An education account with no school selected gets three tabs, with school statistics in
        // the middle. Any other case gets the rethink list and teacher statistics only.
        if (LoginManager.getInstance().isEducation() && TextUtils.isEmpty(mSchoolId)) {
            return new Integer[]{22, 35, 29};
        }
        return new Integer[]{22, 29};
    }

    @Override
    public XLBaseFragment createFragment(int position, Integer type) {
        switch (type) {
            case 22:
                // Both the list and the teacher statistics tab receive the filter after
                // ThinksFilterHelper.convertToThinksFilterHelper; the school statistics tab takes
                // no arguments.
                return NewThinksFragment.newInstance(mSchoolId, mTotalCount, ThinksFilterHelper.convertToThinksFilterHelper(mFilterHelper));
            case 29:
                return ThinksTeacherStatisticsFragment.newInstance(mSchoolId, mTotalCount,
                        ThinksFilterHelper.convertToThinksFilterHelper(mFilterHelper));
            case 35:
                return RethinkSchoolStatisticsFragment.newInstance();
        }
        // An unknown type yields no fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position, Integer type) {
        switch (type) {
            case 35:
                return "学校统计";
            case 29:
                return "教师统计";
            case 22:
                return "反思列表";
        }
        // An unknown type gets an empty title.
        return "";
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager.setNoScroll(false);
        // Example: an education account with no school and check-all permission sees 全机构教学反思. With
        // a school selected it sees the school name. A non-education account with check-all
        // permission sees 全校教学反思.
        if (LoginManager.getInstance().isEducation()) {
            if (TextUtils.isEmpty(mSchoolId)) {
                String value = "学科年级组教学反思";
                if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                    value = "全机构教学反思";
                }
                mActionBar.setTitle(value);
            } else {
                mActionBar.setTitle(mSchoolName);
            }
        } else {
            String value = "学科年级组教学反思";
            if (TeachAuthUtil.hasCloudTeachCheckAll()) {
                value = "全校教学反思";
            }
            mActionBar.setTitle(value);
        }
        mActionBar.getTitleRightTextView().setVisibility(View.GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
