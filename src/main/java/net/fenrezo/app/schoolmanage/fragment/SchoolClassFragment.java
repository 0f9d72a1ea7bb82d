/*
 * Loads the grade list and shows one tab and pager page per grade, each page a
 * SubSchoolClassFragment for that grade's id. The loading indicator covers the tabs, pager and
 * shadow while loading, empty or failed, and its reload hook runs bindDatas again. The host
 * ClassManageActivity's mCurrentGrade tracks the grade of the page on screen: it is set to the
 * first grade when the tabs are built and updated on each page selection.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.ClassManageActivity;

public class SchoolClassFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private XLTabLayoutV2 mXLTabLayoutV2;
    private NoScrollViewPager mNoScrollViewPager;
    private LoadingIndicatorView mIndicatorView;

    private ClassManageActivity mClassManageActivity;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private List<String> mTabs = new ArrayList<>();

    private List<GradeListDTO.GradeBean> mGradeArray;

    public static SchoolClassFragment newInstance() {
        return new SchoolClassFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_school_class;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // The cast means this fragment can only be hosted by ClassManageActivity; any other host
        // throws ClassCastException here.
        mClassManageActivity = (ClassManageActivity) getActivity();

    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.tabs_grade);
        mIndicatorView = bindView(R.id.loading_schoolClass);

        mNoScrollViewPager = bindView(R.id.vp_school_class);
        mNoScrollViewPager.setNoScroll(true);


        mIndicatorView.readyForWork(this, mXLTabLayoutV2,
                bindView(R.id.vp_school_class),
                bindView(R.id.shadow_schoolClass));

        mXLTabLayoutV2.bindViewPager(mNoScrollViewPager);

        mNoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index i lines up with mGradeArray because both the tab titles and the pages are
                // built from that list in the same order.
                mClassManageActivity.mCurrentGrade = mGradeArray.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    @Override
    public void bindDatas() {
        mIndicatorView.loading();

        fetchData();
    }


    private void fetchData() {

        ExtensionApi.ready
                .getGrades(null)
                .requestV2(this, new ReqCallBackV2<GradeListDTO>() {
                    @Override
                    public void onReqSuccess(GradeListDTO response) {
                        mGradeArray = response.wrapper;
                        // An empty grade list shows the empty state and skips bindTabs, so the
                        // get(0) in bindTabs never runs on an empty list.
                        if (CommonUtil.isEmpty(mGradeArray)) {
                            mIndicatorView.empty();
                        } else {
                            mIndicatorView.success();
                            bindTabs();
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mIndicatorView.error(errCode, errMessage);

                    }


                });

    }


    private void bindTabs() {

        // Cleared first so that rebuilding the tabs never appends titles to an earlier list.
        mTabs.clear();

        for (GradeListDTO.GradeBean gradeBean : mGradeArray) {
            mTabs.add(gradeBean.levelName);
        }

        // The page count is fixed at the grade count, and each page fragment is created from the
        // id of the grade at that position.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mTabs.size()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabs.get(position);
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return SubSchoolClassFragment.newInstance(mGradeArray.get(position).id);
            }
        };

        this.mNoScrollViewPager.setAdapter(mPagerAdapter);

        // ViewPager does not report the initial page through onPageSelected, so the first grade is
        // set here directly.
        mClassManageActivity.mCurrentGrade = mGradeArray.get(0);


    }

    @Override
    public boolean doAction(String functionName, Object params) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading goes through bindDatas so the indicator returns to its loading state before
        // the grades are fetched again.
        bindDatas();
    }
}
