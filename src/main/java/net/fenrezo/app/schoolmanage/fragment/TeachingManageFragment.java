/*
 * Hosts the tab pages for teaching records on top of ManageBaseFragment. createFragmentType
 * returns the ordered type codes, and createFragment and getPageTitle turn each code into a page
 * and a title. An education account with no school id gets three tabs (21, 37, 30); every other
 * case gets 21 and 30. The list page and the teacher-statistics page each receive the school id
 * and a filter produced by convertToTeachingFilterHelper. initViews chooses the action bar title
 * from the account kind, the school id and the view-all permission.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;

public class TeachingManageFragment extends ManageBaseFragment {

    public static TeachingManageFragment newInstance(String schoolId, String schoolName, TeachingFilterHelper filterHelper) {
        Bundle args = new Bundle();
        TeachingManageFragment fragment = new TeachingManageFragment();
        args.putString("PARAM_SCHOOL_ID", schoolId);
        args.putString("PARAM_SCHOOL_NAME", schoolName);
        // The filter is stored as Serializable so it travels with the fragment's arguments.
        args.putSerializable("PARAM_FILTER", filterHelper);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public XLBaseFragment createFragment(int index, Integer type) {
        // Any code other than 21, 30 or 37 yields null.
        switch (type) {
            case 21:
                return NewTeachingFragment.newInstance(mSchoolId,
                        TeachingFilterHelper.convertToTeachingFilterHelper(mFilterHelper));
            case 30:
                return ClassroomTeacherStatisticsFragment.newInstance(mSchoolId,
                        TeachingFilterHelper.convertToTeachingFilterHelper(mFilterHelper));
            case 37:
                // The school-statistics page takes no arguments, unlike the other two pages.
                return ClassroomSchoolStatisticsFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public Integer[] createFragmentType() {
        // School statistics (37) appear only for an education account with an empty or null school
        // id; with a school id set, the result is {21, 30}.
        if (LoginManager.getInstance().isEducation() && TextUtils.isEmpty(mSchoolId)) {
            return new Integer[]{
                    21,
                    37,
                    30};
        } else {
            return new Integer[]{21, 30};
        }
    }

    @Override
    public CharSequence getPageTitle(int index, Integer type) {
        // Unknown codes fall through to an empty title.
        switch (type) {
            case 21:
                return "最新授课";
            case 30:
                return "教师统计";
            case 37:
                return "学校统计";
        }
        return "";
    }

    @Override
    protected void initTabLayout() {
        mTabLayout.enableBadge();
        // A limit of two keeps both neighbours of the current page alive, so with at most three
        // tabs every page stays in memory.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewPager.setNoScroll(false);
        if (LoginManager.getInstance().isEducation()) {
            // Without a school, the title depends on the view-all permission; with a school, the
            // school name is used.
            if (TextUtils.isEmpty(mSchoolId)) {
                mActionBar.setTitle(TeachAuthUtil.hasCloudTeachCheckAll() ? "全机构课堂" : "学科年级组课堂");
            } else {
                mActionBar.setTitle(mSchoolName);
            }
        } else {
            // Non-education accounts always get a permission-based title and never the school
            // name.
            mActionBar.setTitle(TeachAuthUtil.hasCloudTeachCheckAll() ? "全校课堂" : "学科年级组课堂");
        }
        mActionBar.getTitleRightTextView().setVisibility(View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page change calls updateUI, which does nothing in this class.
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
