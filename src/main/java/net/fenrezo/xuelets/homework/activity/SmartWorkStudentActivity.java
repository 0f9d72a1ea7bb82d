/*
 * Student view of one smart assignment, built as a pager that starts with a single question tab
 * and gains a wrong-question tab once `refreshAdapter` reports the work finished or overdue.
 * `initParams` takes the work id from a notification or the intent and adds the first title, then
 * `initViews` binds views and builds the adapter. The right title text becomes a "交流" button only
 * on the question tab, when finished or overdue and the user is not limited. Clicking it forwards
 * an action to the question fragment with the unit id from `setWorkDetail`. `mCurrentIndex`, set
 * in `onPageSelected`, decides the button and shadow state.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartStudentQuestionFragment;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;

/**
 * 学生智能作业详情
 */
@Route("homeWork/smartWorkStudentActivity")
public class SmartWorkStudentActivity extends XLBaseNotifySwipeBackActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra key shared by `start` and `initParams` for the assignment id.
     */
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    /**
     * Tag placed on the right title text while it acts as the communicate button.
     */
    public static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";

    public static final String ACTION_RESET_TITLE = "ACTION_RESET_TITLE";
    /**
     * Pager position of the question tab; every other position is treated as the wrong-question
     * tab.
     */
    private static final int TAB_QUESTION = 0;


    public TextView mTvTitle;
    public View mViewToAnswer;
    private NoScrollViewPager mPager;
    private View mViewShadow;
    private AlphaTabsIndicator mAlphaTabsIndicator;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mBaseFragmentPagerAdapter;
    /**
     * Tab titles. It holds one entry until `refreshAdapter` adds the second, and `getPageTitle`
     * reads this list directly.
     */
    private ArrayList<String> titles = new ArrayList<>(3);
    public TextView mTvRight;
    /**
     * Starts at 0, so the question tab counts as selected before any page change.
     */
    private int mCurrentIndex;

    private String mWorkId;
    /**
     * Null until `setWorkDetail` runs, in which case the communicate action gets a null unit id.
     */
    private RE_SmartWorkDetailStu.WrapperBean mWorkDetail;

    /**
     * Both flags come from `refreshAdapter` and together decide whether communicate is offered.
     */
    private boolean mIsFinished = false;
    private boolean mIsOverDate = false;


    private void initAdapter() {
        // Built once; later tab changes go through `notifyDataSetChanged` instead of a new
        // adapter.
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), titles) {
                @Override
                public CharSequence getPageTitle(int position) {
                    return SmartWorkStudentActivity.this.titles.get(position);
                }

                @NonNull
                @Override
                public XLBaseFragment createFragment(int position, String item) {
                    XLBaseFragment fragment;
                    // Position 0 gets the question list; any other gets the wrong-question list
                    // for the same work, with an empty string and null as the other arguments.
                    if (position == TAB_QUESTION) {
                        fragment = SmartStudentQuestionFragment.newInstance(mWorkId);
                    } else {
                        fragment = HomeWorkWrongQuestionFragment.newSmartInstance(mWorkId, "", null);
                    }
                    return fragment;
                }
            };
            mPager.setAdapter(mBaseFragmentPagerAdapter);
            // The indicator is attached only after the pager has its adapter.
            mAlphaTabsIndicator.setupWithViewPager(mPager);
        }
    }

    private void refreshCommunicateTitle() {
        // On any other tab nothing happens here; `onPageSelected` has already hidden the button.
        if (mCurrentIndex == TAB_QUESTION) {
            showCommunicate();
        }
    }

    private void showCommunicate() {
        //权限限制
        if (UserLimitManager.getInstance().isUserLimit("202031")) {
            mTvRight.setVisibility(View.GONE);
            return;
        }
        // Shown only once the work is finished or past its date.
        mTvRight.setVisibility(mIsFinished || mIsOverDate ? View.VISIBLE : View.GONE);
        mTvRight.setText("交流");
        mTvRight.setTag(TAG_COMMUNICATE);
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mTvRight.setBackgroundDrawable(null);
        mTvRight.setTextColor(getResources().getColor(R.color.white));
    }

    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, SmartWorkStudentActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch takes its id as the work id. Otherwise the extra is used, and with
        // neither `mWorkId` stays null.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        }
        // The pager starts with one page; `refreshAdapter` treats a size of one as "wrong tab not
        // yet added".
        titles.add("题目");
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mViewToAnswer = bindViewWithClick(R.id.tv_to_answer);


        mPager = bindView(R.id.vp_smartQuestion_stu);
        // The pager is listed as ignored by the swipe-back helper, so horizontal swipes on it go
        // to paging.
        mSwipeBackHelper.addIgnoredViews(new View[]{mPager});
        mPager.addOnPageChangeListener(this);
        mAlphaTabsIndicator = bindView(R.id.tab_studentQuestion_smart);
        mViewShadow = bindView(R.id.shadow_smartStudent);
        mTvRight = bindViewWithClick(R.id.title_right_text);
        // Hidden until `showCommunicate` decides otherwise.
        mTvRight.setVisibility(View.GONE);
        // Called after `mPager` and `mAlphaTabsIndicator` are bound, because `initAdapter` uses
        // both.
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.title_left_image == i) {
            finish();
        } else if (R.id.title_right_text == i) {
            if (mCurrentIndex == TAB_QUESTION) {
                // The fragment may not exist yet; `instanceof` also rejects null.
                XLBaseFragment fragment = mBaseFragmentPagerAdapter.getExistFragment(TAB_QUESTION);
                if (fragment instanceof SmartStudentQuestionFragment) {
                    fragment.doAction("ACTION_GO_COMMUNICATE", mWorkDetail != null ? mWorkDetail.unitId : null);
                }
            }
        } else if (R.id.tv_to_answer == i) {
            onToAnswerClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_smartwork_stu);
        // Status bar colour is applied after the layout is set.
        setStatusBarColor(getResources().getColor(R.color.color_156df0));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        // Leaving the question tab hides communicate and shows the shadow; returning reverses
        // both.
        if (mCurrentIndex != TAB_QUESTION) {
            mTvRight.setVisibility(View.GONE);
            mViewShadow.setVisibility(View.VISIBLE);
        } else {
            refreshCommunicateTitle();
            mViewShadow.setVisibility(View.GONE);
        }
    }

    public void onToAnswerClick() {
        // Passes only the work id, with a null unit id, unlike the result screen's retry.
        SmartWorkQuestionActivity.startAnswer(this, null, mWorkId);
    }

    public void refreshAdapter(boolean finished, boolean overDate) {
        // A single tab is the sign that the wrong-question tab has not been added yet. This stops
        // repeated calls (the summary's reply calls this, then again for the detail it replays,
        // before the pager has attached the new page) from appending "错题" twice.
        if ((finished || overDate) && titles.size() == 1) {
            //完成或过期后才显示错题
            titles.add("错题");
            mBaseFragmentPagerAdapter.notifyDataSetChanged();
            // The indicator is cleared and re-initialised so it reflects two tabs, and the tab
            // container is made visible only here.
            mAlphaTabsIndicator.removeAllViews();
            mAlphaTabsIndicator.init();
            findViewById(R.id.fr_tabsSmartContainer).setVisibility(View.VISIBLE);
        }
        // Flags are stored on every call, even when no tab is added, so the button follows the
        // latest state.
        this.mIsFinished = finished;
        this.mIsOverDate = overDate;
        refreshCommunicateTitle();
    }

    public void setWorkDetail(RE_SmartWorkDetailStu.WrapperBean workDetail) {
        // Only read when the communicate button is clicked.
        mWorkDetail = workDetail;
    }
}
