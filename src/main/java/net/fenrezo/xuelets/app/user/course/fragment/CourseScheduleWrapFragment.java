/*
 * Weekday tabs for one schedule: it fetches the week list for mClassId and turns it into pager
 * pages titled by weekName, each a CourseScheduleFragment for that weekday. The page whose weekday
 * equals the response's sunday field is selected first. ACTION_SWITCH_CLASS replaces the class id
 * and refetches, so pages are rebuilt for the new class. The loading indicator governs pager and
 * tab layout, and its retry repeats the fetch.
 */
package net.fenrezo.xuelets.app.user.course.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.model.RE_GetWeekList;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleWrapFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    public static final String ACTION_SWITCH_CLASS = "ACTION_SWITCH_CLASS";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";
    protected XLTabLayoutV2 mXLTabLayoutV2;
    /**
     * May be empty, in which case the week list and the pages load the user's own schedule.
     */
    private String mClassId;
    private ViewPager mViewPager;
    private LoadingIndicatorView mIndicatorView;
    private BaseFragmentPagerAdapter<String, CourseScheduleFragment> mPagerAdapter;
    /**
     * Indexed by page position in getFragment, so it must stay aligned with the titles added in
     * doProcessData.
     */
    private List<RE_GetWeekList.WrapperBean.WeekListBean> mWeekListBeans;


    public static CourseScheduleWrapFragment newInstance(String classId) {
        CourseScheduleWrapFragment fragment = new CourseScheduleWrapFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_CLASSID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_schedule_wrap;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mClassId = params.getString(PARAM_CLASSID);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // data must be a String class id, or the cast throws; unknown actions are ignored and the
        // result is false even when handled.
        switch (action) {
            case ACTION_SWITCH_CLASS: {
                mClassId = (String) data;
                fetchWeekList();
            }
            break;
        }
        return false;
    }

    @Override
    public void bindDatas() {
        fetchWeekList();
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_courseWrap_viewPager);
        mIndicatorView = bindView(R.id.load_courseWrap_indicator);
        mXLTabLayoutV2 = bindView(R.id.xl_courseWrap_tab);
        mIndicatorView.readyForWork(this, mViewPager, mXLTabLayoutV2);
        initAdapter();
    }

    private void initAdapter() {
        // Pages are keyed by week name; each fragment is created from the mClassId current at
        // creation time.
        mPagerAdapter = new BaseFragmentPagerAdapter<String, CourseScheduleFragment>(getChildFragmentManager()) {
            @NonNull
            @Override
            public CourseScheduleFragment createFragment(int position, String data) {
                return getFragment(position, data);
            }

            @Override
            public CharSequence getPageTitle(int position, String data) {
                return data;
            }


        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    private CourseScheduleFragment getFragment(int position, String data) {
        // Valid only after doProcessData, which sets mWeekListBeans in the same order as the page
        // keys.
        return CourseScheduleFragment.newInstance(mClassId, mWeekListBeans.get(position).weekday);
    }

    private void fetchWeekList() {
        mIndicatorView.loading();
        Api.ready.getWeekList(mClassId)
                .requestV2(this, new ReqCallBackV2<RE_GetWeekList>() {
                    @Override
                    public void onReqSuccess(RE_GetWeekList response) {
                        mIndicatorView.success();
                        RE_GetWeekList.WrapperBean wrapper = response.wrapper;
                        {
                            // A null wrapper or empty week list shows the empty state and leaves
                            // the existing pages as they were.
                            if (wrapper == null || CommonUtil.isEmpty(wrapper.weekList)) {
                                mIndicatorView.empty();
                            } else {
                                doProcessData(response.wrapper);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Picks the start page while collecting titles: with weekdays 1 to 7 and sunday 3 it starts at
     * index 2; with no match it stays at 0, and with several matches the last wins.
     */
    private void doProcessData(RE_GetWeekList.WrapperBean wrapper) {
        List<String> keyList = new ArrayList<>();
        int initPageIndex = 0;
        mWeekListBeans = wrapper.weekList;
        for (int i = 0; i < wrapper.weekList.size(); i++) {
            RE_GetWeekList.WrapperBean.WeekListBean weekListBean = wrapper.weekList.get(i);
            keyList.add(weekListBean.weekName);
            if (weekListBean.weekday == wrapper.sunday) {
                initPageIndex = i;
            }
        }
        // Replacing all keys drops the old class's pages before the new ones are added.
        mPagerAdapter.clear();
        mPagerAdapter.addAll(keyList);
        final int finalInitPageIndex = initPageIndex;
        // Posting defers selection until after the pager has laid out the new pages; false jumps
        // without a scroll animation.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(finalInitPageIndex, false);
            }
        });
    }


    @Override
    public void onErrorReLoadData() {
        fetchWeekList();
    }
}
