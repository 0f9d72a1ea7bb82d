/*
 * Shows a class's member counts and a two-tab pager of teachers and students, all taken from one
 * network request keyed by the class id. newInstance stores the id in the arguments, onCreate
 * reads it back into mClassId, and bindDatas then asks Api for the members. On success the counts
 * are shown and initTabs builds the pager, whose child fragments each get their part of the same
 * response. On failure the loading indicator shows the error, and its retry callback runs
 * bindDatas again.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_CircleClassMemberTeacher;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleClassMember;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleClassMemberFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String className = CircleClassMemberFragment.class.getName();
    @BindView(R.id.tabLayout_circle_class_member)
    XLTabLayout mTabLayout;
    @BindView(R.id.viewpager_circle_class_member)
    ViewPager mViewPager;
    @BindView(R.id.loading_indicator_circle_class_member)
    LoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.tv_teacher_count_class_member)
    TextView mTvTeacherCount;
    @BindView(R.id.tv_student_count_class_member)
    TextView mTvStudentCount;
    @BindView(R.id.tv_parent_count_class_member)
    TextView mTvParentCount;

    /**
     * Tab titles; the array's length sets the page count, so getFragment only ever sees positions
     * 0 and 1.
     */
    private String[] mPageTitleArray = new String[]{"教师", "学生"};
    private String mClassId;

    /**
     * The class id travels in the arguments bundle and is read back in onCreate.
     */
    public static CircleClassMemberFragment newInstance(String classId) {
        CircleClassMemberFragment fragment = new CircleClassMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLASS_ID, classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_class_member;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator.readyForWork(this, mViewPager, mTabLayout);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
    }

    @Override
    public void bindDatas() {
        // Each call, including a retry from onErrorReLoadData, puts the indicator back into its
        // loading state before the request starts.
        mLoadingIndicator.loading();
        Api.ready().getCircleClassMember(mClassId, new ReqCallBack<RE_CircleClassMember>() {
            @Override
            public void onReqSuccess(RE_CircleClassMember result) {
                mLoadingIndicator.success();
                mTvTeacherCount.setText(result.teacherCount);
                mTvStudentCount.setText(result.studentCount);
                mTvParentCount.setText(result.parentCount);
                // Tabs are built only after a successful response because each tab's fragment is
                // created from this result; a later successful reload replaces the adapter with a
                // new one.
                initTabs(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error(errorMsg);
            }
        });
    }

    private void initTabs(final RE_CircleClassMember result) {
        XLFragmentPagerAdapter pagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position, result);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };
        // The adapter is attached first so that setupWithViewPager finds the page count and titles
        // already in place.
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * Position 0 gives the teacher grid and every other position gives the student list, which
     * also gets the flag from isCharge for the signed-in user.
     */
    private XLBaseFragment getFragment(int position, RE_CircleClassMember result) {
        XLBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = CircleClassMemberTeacherFragment.newInstance(result.teacherList);
                break;
            default:
                fragment = CircleClassMemberStudentFragment.newInstance(result.studentList, isCharge(result.teacherList));
                break;
        }
        return fragment;
    }

    /**
     * Checks every teacher without stopping early and returns true if any teacher has isCharge set
     * and a userId equal to the logged-in user's id. For example, with teachers u1 (isCharge
     * false) and u2 (isCharge true), user u2 gives true, user u1 gives false, and an empty list
     * gives false.
     */
    private boolean isCharge(ArrayList<M_CircleClassMemberTeacher> teacherList) {
        boolean isCharge = false;
        for (M_CircleClassMemberTeacher item : teacherList) {
            if (item.isCharge && XLLoginHelper.getInstance().getUserId().equals(item.userId)) {
                isCharge = true;
            }
        }
        return isCharge;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mClassId stays null and is passed to the request as null.
        if (bundle != null) {
            mClassId = bundle.getString(PARAM_CLASS_ID);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
