/*
 * Two-tab timetable screen: tab 0 shows the user's own schedule and tab 1 a chosen class's
 * schedule, each hosted by a CourseScheduleWrapFragment. Once bound, it fetches the class list and
 * fills a popup class selector on the title bar's right text. Picking a class stores its id and
 * pushes it to the already created tab-1 fragment through doAction. A page-change listener keeps
 * tab highlight colors and the selector's visibility in step with the page. The loading indicator
 * wraps pager and bottom tabs, and its retry callback repeats the fetch.
 */
package net.fenrezo.xuelets.app.user.course.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.fragment.CourseScheduleWrapFragment;
import net.fenrezo.xuelets.app.user.course.model.RE_GetClassList;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    public static final int TAB_COURSE_MY = 0;
    public static final int TAB_COURSE_CLASS = 1;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private XLActionbarLayout mXLActionbarLayout;
    private AlphaTabsIndicator mTabsIndicator;
    private NoScrollViewPager mVpPager;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Its length fixes the adapter's page count at two and getPageTitle indexes it, so
     * TAB_COURSE_MY and TAB_COURSE_CLASS must stay within 0 and 1.
     */
    private String[] mTitleArray = new String[]{"我的课表", "班级课表"};
    /**
     * Stays null until a class-list request succeeds; onPageSelected treats null or empty as "no
     * selector to show".
     */
    private List<RE_GetClassList.WrapperBean> mClassList;
    /**
     * Starts empty and is set to the first class on load, then to each menu choice; createFragment
     * reads it only when the tab-1 fragment is created, so later changes reach that fragment only
     * via doAction.
     */
    private String mCurClassId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_schedule);
        StatusBarUtil.setTranslucent(this);
    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        // Depends on mLoadingIndicatorView, mVpPager, mTabsIndicator and mPagerAdapter having been
        // set in initViews.
        fetchData();
    }

    @Override
    protected void initParams() {

    }


    /**
     * Shows loading, then requests the class list; a failure hands the error to the indicator,
     * whose retry calls this method again.
     */
    private void fetchData() {
        mLoadingIndicatorView.loading();
        Api.ready.getClassList()
                .requestV2(this, new ReqCallBackV2<RE_GetClassList>() {
                    @Override
                    public void onReqSuccess(RE_GetClassList response) {
                        mLoadingIndicatorView.success();
                        // Builds the class selector before the tab state below resets the screen
                        // to tab 0.
                        proceedData(response.wrapper);
                        // onPageSelected fires only when the page actually changes, so tab colors
                        // and selector visibility are set by hand below for a pager already on tab
                        // 0.
                        mVpPager.setCurrentItem(TAB_COURSE_MY);
                        mTabsIndicator.getTabView(0).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                        mTabsIndicator.getTabView(1).setBackgroundColor(Color.WHITE);
                        // Hidden because tab 0 has no class choice; onPageSelected shows it again
                        // when tab 1 opens.
                        mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                        mPagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }


    /**
     * Keeps the raw list and, if it is null or empty, returns before touching the selector,
     * leaving mCurClassId unchanged. Otherwise it maps each class to a (classId, className) pair
     * and preselects the first; for classes [(c1,"Class 1"),(c2,"Class 2")] the title reads "Class
     * 1" and mCurClassId becomes c1.
     */
    private void proceedData(List<RE_GetClassList.WrapperBean> wrapper) {
        mClassList = wrapper;
        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }
        List<KeyValuePair> list = new ArrayList<>();
        for (RE_GetClassList.WrapperBean wrapperBean : mClassList) {
            list.add(new KeyValuePair(wrapperBean.classId, wrapperBean.className));
        }
        mXLActionbarLayout.getTitleRightTextView().setText(mClassList.get(0).className);
        mCurClassId = mClassList.get(0).classId;
        new PopWindowTextHelper.Builder(mXLActionbarLayout.getTitleRightTextView(), list,
                R.mipmap.ui_triangle_white_down, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String content) {
                // value is the pair's key, which proceedData set to the class id.
                mCurClassId = value;
                // Position 1 is the class tab; if its fragment has not been created yet, nothing
                // is sent and createFragment picks up mCurClassId later.
                XLBaseFragment fragment = mPagerAdapter.getExistFragment(1);
                if (fragment != null) {
                    fragment.doAction(CourseScheduleWrapFragment.ACTION_SWITCH_CLASS, mCurClassId);
                }
            }
        }).goneWhenEmpty(true).selectPosition(0)
                .build().go();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the title bar's back image is handled; it closes the screen.
        if (id == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_course_schedule);
        mVpPager = bindView(R.id.vp_courseSchedule_content);
        mTabsIndicator = bindView(R.id.ll_courseSchedule_tab);
        FrameLayout tabGroup = bindView(R.id.fl_courseSchedule_bottomTab);
        mLoadingIndicatorView = bindView(R.id.loading_courseSchedule_layout);
        // Registers this activity as the retry listener and passes the pager and bottom tab group
        // as the content the indicator governs.
        mLoadingIndicatorView.readyForWork(this, mVpPager, tabGroup);

        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTitleArray.length) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // An empty class id makes the wrapped fragments load the user's own schedule; any
                // position other than 0 falls to the class tab.
                switch (position) {
                    case TAB_COURSE_MY:
                        return CourseScheduleWrapFragment.newInstance("");
                    case TAB_COURSE_CLASS:
                    default:
                        return CourseScheduleWrapFragment.newInstance(mCurClassId);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, Object data) {
                return mTitleArray[position];
            }

        };
        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                TextView rightTextView = mXLActionbarLayout.getTitleRightTextView();
                switch (position) {
                    case TAB_COURSE_MY: {
                        mTabsIndicator.getTabView(0).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                        mTabsIndicator.getTabView(1).setBackgroundColor(Color.WHITE);
                        rightTextView.setVisibility(View.GONE);
                    }
                    break;
                    case TAB_COURSE_CLASS: {
                        mTabsIndicator.getTabView(0).setBackgroundColor(Color.WHITE);
                        mTabsIndicator.getTabView(1).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                        if (CommonUtil.isEmpty(mClassList)) {
                            rightTextView.setVisibility(View.GONE);
                        } else {
                            rightTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mVpPager.setNoScroll(true);
        // Adapter is attached after the listener so the page changes it triggers are observed; the
        // tab indicator is wired last against the ready pager.
        mVpPager.setAdapter(mPagerAdapter);
        mTabsIndicator.setupWithViewPager(mVpPager);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Launches the screen with no extras; the class list is always fetched fresh.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CourseScheduleActivity.class);
        context.startActivity(intent);
    }
}
