/*
 * Hosts the lesson-plan tab pages with the same pattern as TeachingManageFragment, using codes 20,
 * 34 and 27. A total count is stored among the arguments and, as mTotalCount, is passed to the
 * list and teacher-statistics pages. An education account without a school id gets tabs 20, 34 and
 * 27; otherwise the tabs are 20 and 27. The titles follow the same account and permission rules,
 * with plan wording.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;

public class TeachingPlanManageFragment extends ManageBaseFragment {

    public static TeachingPlanManageFragment newInstance(String schoolId,
                                                         String shoolName,
                                                         int checkLogCount,
                                                         TeachingPlanFilterHelper filterHelper) {
        Bundle args = new Bundle();
        TeachingPlanManageFragment fragment = new TeachingPlanManageFragment();
        args.putString("PARAM_SCHOOL_ID", schoolId);
        args.putString("PARAM_SCHOOL_NAME", shoolName);
        // checkLogCount is stored under PARAM_TOTAL_COUNT alongside the school id, the name and
        // the filter.
        args.putInt("PARAM_TOTAL_COUNT", checkLogCount);
        args.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public XLBaseFragment createFragment(int index, Integer type) {
        // Codes other than 20, 27 and 34 yield null.
        switch (type) {
            case 20:
                // The list and teacher pages each get the school id, the total count and a filter
                // produced by convertToTeachingPlanFilterHelper.
                return NewTeachingPlanFragment.newInstance(mSchoolId, mTotalCount,
                        TeachingPlanFilterHelper.convertToTeachingPlanFilterHelper(mFilterHelper));
            case 27:
                return TeachPlanTeacherStatisticsFragment.newInstance(mSchoolId, mTotalCount,
                        TeachingPlanFilterHelper.convertToTeachingPlanFilterHelper(mFilterHelper));
            case 34:
                // This page receives only mSchoolId, which is empty or null whenever tab 34 is
                // listed.
                return TeachPlanSchoolStatisticsFragment.newInstance(mSchoolId);
            default:
                return null;
        }
    }

    @Override
    public Integer[] createFragmentType() {
        // For example, an education account with school id set gets {20, 27}, and a non-education
        // account always gets {20, 27}.
        if (LoginManager.getInstance().isEducation() && TextUtils.isEmpty(mSchoolId)) {
            return new Integer[]{
                    20,
                    34,
                    27};
        } else {
            return new Integer[]{20, 27};
        }

    }

    @Override
    public CharSequence getPageTitle(int index, Integer type) {
        // Unknown codes give an empty title.
        switch (type) {
            case 20:
                return "教案列表";
            case 27:
                return "教师统计";
            case 34:
                return "学校统计";
        }
        return "";
    }

    @Override
    protected void initTabLayout() {
        mTabLayout.enableBadge();
        // With three tabs at most, a limit of two keeps every page alive.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager.setNoScroll(false);
        // For an education account, the school name is used when a school id is set; otherwise the
        // title depends on the view-all permission.
        if (LoginManager.getInstance().isEducation()) {
            if (TextUtils.isEmpty(mSchoolId)) {
                mActionBar.setTitle(TeachAuthUtil.hasCloudTeachCheckAll() ? "全机构教案" : "学科年级组教案");
            } else {
                mActionBar.setTitle(mSchoolName);
            }
        } else {
            mActionBar.setTitle(TeachAuthUtil.hasCloudTeachCheckAll() ? "全校教案" : "学科年级组教案");
        }
        mActionBar.getTitleRightTextView().setVisibility(View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page changes call updateUI, which is empty here, so switching pages triggers
                // nothing extra.
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void updateUI() {

    }
}
