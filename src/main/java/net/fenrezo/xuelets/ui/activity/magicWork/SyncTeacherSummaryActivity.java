/*
 * Shows a teacher's summary for a lesson as two tabs in a view pager: a ranking tab and a practice
 * tab. At start it requests the first page of the class ranking and gives the result to both tab
 * fragments; pages after the first go only to the practice fragment. The reply handler reaches the
 * fragments through mAdapter, which initViews creates, so views must be set up before the reply
 * arrives. mCurrentPosition records the selected tab and sets the pager's position when the views
 * are built.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.TeacherSyncSummaryExeFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherSyncSummaryRankingFragment;
import net.fenrezo.xuelets.ui.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.utils.Api;

/**
 * 描述:同步教师总结
 */

public class SyncTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {


    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_APP_TYPE = "ARGS_APP_TYPE";

    private String mLessonId;
    private int mType;
    private M_TeacherStudentRanking entity;
    /**
     * Rows requested per page in getStudentList.
     */
    private int pageSize = 40;
    private int startIndex = 1;
    //UI
    private ViewPager mViewPager;
    private XLTabLayout mTabLayout;
    private XLFragmentPagerAdapter mAdapter;
    private int mCurrentPosition;

    /**
     * Fetches page 1 with an empty keyword, which the practice and ranking tabs receive together.
     */
    private void bindData() {
        getStudentList(startIndex, "");

    }

    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, SyncTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);

        mType = getIntent().getIntExtra(ARGS_APP_TYPE, 2);

        // Starts the request while parameters are being read; the reply handler later uses
        // mAdapter, which initViews creates.
        bindData();
    }

    @Override
    protected void initViews() {
        mTabLayout = bindView(R.id.tabLayout_ranking);

        mViewPager = bindView(R.id.viewPager_ranking);

        // The pager always has exactly two pages. getFragmentItem and getPageTitle delegate to the
        // position switches below, so both must agree on the numbering: 0 is ranking and 1 is
        // practice.
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);

        // Restores the recorded tab, which is 0 before any page change.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Returns null for any position other than 0 or 1, which getCount never asks for.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = TeacherSyncSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherSyncSummaryExeFragment.newInstance(mLessonId);
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * Returns an empty title for positions outside 0 and 1.
     */
    String getFragmentPageTitle(int position) {
        String strTitle = "";
        switch (position) {
            case 0:
                strTitle = "排行榜";
                break;
            case 1:
                strTitle = "练习情况";
                break;
            default:
                break;
        }
        return strTitle;
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. pageIndex decides which fragments
     * receive the data: page 1 feeds both tabs, later pages feed only the practice tab. For
     * example, pageIndex 3 updates only the fragment at position 1.
     */
    public void getStudentList(final int pageIndex, String keyWord) {

        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getSyncBookRankForTeacherByPage(mLessonId, keyWord, pageSize, pageIndex, new ReqCallBack<M_TeacherStudentRanking>() {

            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                dismissLoadingDlg();
                if (result != null) {
                    // The latest reply is kept in entity. A null reply leaves both entity and the
                    // fragments unchanged.
                    entity = result;
                    if (pageIndex > 1) {
                        ((TeacherSyncSummaryExeFragment) mAdapter.getItem(1)).setData(entity);
                    } else {
                        ((TeacherSyncSummaryRankingFragment) mAdapter.getItem(0)).setData(entity);
                        ((TeacherSyncSummaryExeFragment) mAdapter.getItem(1)).setData(entity);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // An empty server message falls back to the generic load-failure text.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(SyncTeacherSummaryActivity.this, R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(SyncTeacherSummaryActivity.this, errorMessage);
                }

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded so initViews can select the same tab when it builds the pager.
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
