/*
 * Hosts the teacher-management tabs: fragment types 6, 9 and 8, shown in that order as in-service
 * teachers, duty management and departed teachers. The right-side action "新增教师" is updated in the
 * pager's scroll callback rather than in updateUI, which is empty. It appears only for
 * non-teachers on the type 6 tab. This fragment handles clicks on that action, which opens teacher
 * creation, and on the left title image, which finishes the activity.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.TeacherMemberCreateActivity;

/**
 * 教师管理页面
 */
public class ManageTeacherFragment extends ManageBaseFragment {

    public static ManageTeacherFragment newInstance() {
        Bundle args = new Bundle();
        ManageTeacherFragment fragment = new ManageTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // Only defers to the base class.
        super.bindDatas();
    }

    @Override
    public Integer[] createFragmentType() {
        // Array order is tab order, so type 9 sits between 6 and 8 even though getPageTitle lists
        // it last.
        return new Integer[]{
                6,
                9,
                8,
        };
    }

    @Override
    public CharSequence getPageTitle(int pos, Integer fragmentType) {
        switch (fragmentType) {
            case 6:
                return "在职教师";
            case 8:
                return "离校教师";
            case 9:
                return "职务管理";
        }
        return "";
    }

    @Override
    public ManageItemBaseFragment createFragment(int pos, Integer fragmentType) {
        switch (fragmentType) {
            case 6:
                return TeacherInSchoolFragment.newInstance();
            case 8:
                return TeacherLeaveSchoolFragment.newInstance();
            case 9:
                return DutyManageFragment.newInstance();
        }
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mActionBar.setTitle("教师管理");

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Runs on every scroll callback, so the right action follows the current item.
                // setRightText also registers this fragment as the listener handled in onClick.
                if (LoginManager.getInstance().isTeacher()) {
                    mActionBar.getTitleRightTextView().setVisibility(View.GONE);
                } else if (6 == mBaseFragmentPagerAdapter.getItemData(mViewPager.getCurrentItem())) {
                    mActionBar.setRightText("新增教师", ManageTeacherFragment.this);
                } else {
                    mActionBar.getTitleRightTextView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                SlideMenuUtil.closeNowMenu();
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onClick(View v) {
        // Does not call super, so the back image is handled here as well.
        int id = v.getId();
        if (id == R.id.title_right_text) {
            int modelType = mBaseFragmentPagerAdapter.getItemData(mViewPager.getCurrentItem());
            // The type is checked again at click time because the action is meant only for the
            // type 6 tab.
            if (modelType == 6) {
                TeacherMemberCreateActivity.startByCreate(this);
            }
        } else if (id == R.id.title_left_image) {
            getActivity().finish();
        }
    }

}
