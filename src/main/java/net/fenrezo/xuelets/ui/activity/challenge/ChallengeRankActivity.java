/*
 * Runs a challenge ranking screen. It reads a root URL, keeps the current grade, subject, month,
 * year and rank type in a shared ChallengeRankSelectorHelper, and loads subjects and monthly
 * awards from the Api. initViews uses the helper created in initParams. It wires clicks, builds a
 * month picker (which also requests that month's awards) and requests the subject list, while a
 * loading indicator covers the content until onComplete or onError resolves it. Picking a month or
 * a rank type updates the helper and posts a ChallengeSelectionChangeEvent that carries the helper
 * itself over RxBus. show opens a teacher or a student variant depending on the logged-in role.
 * initViewpagerAdapter, onRankTypeChange and onOffsetChanged are empty hooks here.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.custom.ScrollTabLayout;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.commons.widget.fabspeeddial.FabSpeedDial;
import net.fenrezo.core.xUtils.common.Callback;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.activity.AchieveListActivity;
import net.fenrezo.xuelets.app.user.model.AchieveUserInfo;
import net.fenrezo.xuelets.app.user.model.Award;
import net.fenrezo.xuelets.app.user.model.ServerAward;
import net.fenrezo.xuelets.app.user.view.AchieveMonthRewardDialog;
import net.fenrezo.xuelets.ui.model.ReGetAward;
import net.fenrezo.xuelets.ui.model.ReSubjects;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeTimePickerView;
import net.fenrezo.xuelets.ui.widget.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;
import net.fenrezo.xuelets.utils.helper.ChallengeRankSelectorHelper;

public class ChallengeRankActivity extends XLBaseActivity implements AppBarLayout.OnOffsetChangedListener, IAppbarOffsetProvider,
        LoadingIndicatorView.IListener, ScrollTabLayout.OnItemClickListener,
        ChallengeTimePickerView.OnTimeSelectListener {

    @BindView(R.id.iv_challenge_rankBtn)
    TextView mIvChallengeRankBtn;
    @BindView(R.id.tv_challenge_rankLeftTime)
    TextView mTvChallengeRankLeftTime;
    @BindView(R.id.tv_challenge_rankStudent)
    TextView mTvChallengeRankStudent;
    @BindView(R.id.tv_challenge_rankMonth)
    TextView mTvChallengeRankMonth;
    @BindView(R.id.vp_challenge_rankViewPager)
    ViewPager mVpChallengeRankViewPager;
    @BindView(R.id.iv_challenge_rankCircleBtn)
    ImageView mIvChallengeRankCircleBtn;
    @BindView(R.id.iv_challenge_rankPeopleName)
    ImageView mIvChallengeRankPeopleName;
    @BindView(R.id.tv_challenge_rankPeopleCha)
    TextView mTvChallengeRankPeopleCha;
    @BindView(R.id.ll_challenge_rankClassMate)
    LinearLayout mLlChallengeRankClassMate;
    /**
     * Subject tab strip. onComplete fills it with subject names, and each click on it reaches
     * onItemClick with the tapped position.
     */
    @BindView(R.id.recycler_view_subject)
    ScrollTabLayout mRecyclerViewSubject;
    @BindView(R.id.table_layout_challenge_rank)
    XLTabLayout mTableLayoutChallengeRank;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appbar)
    public AppBarLayout mAppbar;

    @BindView(R.id.ll_challenge_title_container)
    LinearLayout mLlChallengeTitleContainer;

    @BindView(R.id.tv_challenge_self_name)
    TextView mTvChallengeSelfName;
    @BindView(R.id.tv_item_rankBadgeContainer)
    ImageView mTvItemRankBadgeContainer;
    @BindView(R.id.tv_challenge_self_description)
    TextView mTvChallengeSelfDescription;
    @BindView(R.id.iv_label_score)
    ImageView mIvLabelScore;
    @BindView(R.id.tv_challenge_self_rankScore)
    TextView mTvChallengeSelfRankScore;
    @BindView(R.id.action_bar_challenge_ranking)
    XLActionbarLayout mActionBarChallengeRanking;
    @BindView(R.id.fb_challenge_action)
    FabSpeedDial mFbChallengeAction;

    /**
     * Covers mLlChallengeContainer while the subject list loads. Its retry action calls back into
     * onErrorReLoadData.
     */
    @BindView(R.id.fl_challenge_rankLoading)
    LoadingIndicatorView mFlChallengeRankLoading;
    @BindView(R.id.ll_challenge_container)
    LinearLayout mLlChallengeContainer;
    @BindView(R.id.tv_challenge_grade)
    TextView mTvChallengeGrade;

    @BindView(R.id.rl_challenge_self_info_container)
    RelativeLayout mRlChallengeSelfInfoContainer;

    /**
     * Taken from the "rootUrl" intent extra in initParams; show puts it there under the same key.
     */
    protected String mRootUrl;

    /**
     * The last month picked. It is the current date until the first selection and is used to
     * preset the picker when the month label is tapped.
     */
    private Calendar mSelectCalendar;
    /**
     * The award request still in flight, if any. It is cancelled before a new one starts and set
     * back to null on failure or on a non-empty success.
     */
    private Callback.Cancelable mCancelable;

    protected String[] mPageTitleArr;
    protected String[] mRankRangeArr;

    private ChallengeTimePickerView mChallengeTimePickerView;

    protected ChallengeRankSelectorHelper mSelectorHelper;
    protected XLFragmentPagerAdapter mXLFragmentPagerAdapter;

    /**
     * Requests the award list for the helper's current month and year. Cancelling any earlier
     * request first keeps a slow reply for an old month from showing after the user has moved on.
     */
    private void obtainMonthReward() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        mCancelable = Api.ready().getRankAward(mSelectorHelper.getMonthYear(), new ReqCallBack<ReGetAward>() {

            @Override
            public void onReqFailed(String errorMsg) {
                mCancelable = null;
            }

            @Override
            public void onReqSuccess(ReGetAward result) {
                // With no awards the method returns before any dialog is built.
                if (CommonUtil.isEmpty(result.getAwards())) {
                    return;
                }
                AchieveMonthRewardDialog monthRewardDialog = new AchieveMonthRewardDialog(ChallengeRankActivity.this);
                List<Award> awardList = new ArrayList<>();
                // Each ServerAward from the reply is wrapped into an Award, and the list is passed
                // with the selected month to the dialog.
                for (ServerAward serverAward : result.getAwards()) {
                    awardList.add(new Award(serverAward));
                }
                monthRewardDialog.setAwards(awardList, mSelectorHelper.month);
                mCancelable = null;
            }
        });
    }

    /**
     * Requests the subjects for the helper's grade. On success the area name, the monthly left
     * count and a copy of the subject list are stored in the helper before onComplete reads them;
     * on failure onError shows the error state.
     */
    private void obtainSelection() {
        Api.ready().getSubjectIdList(mSelectorHelper.mGradeNum, new ReqCallBack<ReSubjects>() {
            @Override
            public void onReqSuccess(ReSubjects result) {
                mSelectorHelper.areaName = result.getAreaName();
                mSelectorHelper.leftTimes = result.getLeftTimes();
                mSelectorHelper.mSubjects = new ArrayList<>(result.getSubjectInfos());

                ChallengeRankActivity.this.onComplete();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ChallengeRankActivity.this.onError();
            }
        });
    }

    /**
     * Chooses the target screen by role: teachers get ChallengeTeacherRankActivity, everyone else
     * ChallengeStudentRankActivity. Both receive the root URL under the "rootUrl" key.
     */
    public static void show(Context context, String rootUrl) {
        Intent intent = new Intent();
        boolean isTeacher = LoginManager.getInstance().isTeacher();
        if (isTeacher) {
            intent.setClass(context, ChallengeTeacherRankActivity.class);
        } else {
            intent.setClass(context, ChallengeStudentRankActivity.class);
        }
        intent.putExtra("rootUrl", rootUrl);
        context.startActivity(intent);
    }

    private void updateUI() {
        // Shows the helper's month number followed by 月; for example, month 3 becomes "3月".
        mTvChallengeRankMonth.setText(mSelectorHelper.month + "月");
    }

    /**
     * initViewpagerAdapter must run first because it is expected to assign
     * mXLFragmentPagerAdapter. The tab layout is attached after the adapter so that its tabs
     * follow the pager's pages.
     */
    void bindViewPager() {
        initViewpagerAdapter();
        mVpChallengeRankViewPager.setAdapter(mXLFragmentPagerAdapter);
        mTableLayoutChallengeRank.setupWithViewPager(mVpChallengeRankViewPager);
    }

    void initViewpagerAdapter() {

    }

    @Override
    public int getOffset() {
        // Reports the app bar's current vertical position, truncated from float to int.
        return (int) mAppbar.getY();
    }

    /**
     * The picker allows months from 2016 up to today. MONTH is zero-based, so 7 is August; the
     * other fields of that start calendar keep today's values.
     */
    public void initDatePicker() {
        mSelectCalendar = Calendar.getInstance();
        mChallengeTimePickerView = new ChallengeTimePickerView(this);
        mChallengeTimePickerView.setCyclic(false);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2016);
        calendar.set(Calendar.MONTH, 7);
        mChallengeTimePickerView.setStartDate(calendar);
        //设置日期范围
        mChallengeTimePickerView.setEndDate(Calendar.getInstance());
        // The picker starts on today's date. obtainMonthReward at the end uses the helper, so this
        // method needs initParams to have run.
        mChallengeTimePickerView.setTime(Calendar.getInstance());
        mChallengeTimePickerView.setOnTimeSelectListener(this);
        obtainMonthReward();
    }

    @Override
    protected void initParams() {
        mSelectorHelper = new ChallengeRankSelectorHelper();
        mRootUrl = getIntent().getStringExtra("rootUrl");
    }

    @Override
    protected void initViews() {
        // The activity handles clicks for every view registered in this block; onClick dispatches
        // on the view id.
        mIvChallengeRankBtn.setOnClickListener(this);
        initDatePicker();
        mTvChallengeRankMonth.setOnClickListener(this);
        mTvChallengeRankStudent.setOnClickListener(this);
        mTvChallengeRankPeopleCha.setOnClickListener(this);
        mIvChallengeRankCircleBtn.setOnClickListener(this);
        mRlChallengeSelfInfoContainer.setOnClickListener(this);

        mAppbar.addOnOffsetChangedListener(this);

        // The subject request is fired here, and the loading state is set just below, so the
        // indicator stays up until onComplete or onError resolves it.
        obtainSelection();

        mFlChallengeRankLoading.readyForWork(this, mLlChallengeContainer);
        mFlChallengeRankLoading.loading();
        updateUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_challenge_rankStudent:
                showRankType();
                break;
            // The ChallengeParamHelper receives the same selector helper instance rather than a
            // copy, so the opened screen sees the current grade, subject, month and rank type.
            case R.id.tv_challenge_rankPeopleCha: {
                ChallengeParamHelper paramHelper = new ChallengeParamHelper();
                paramHelper.mHelper = mSelectorHelper;
                ChallengeStudentActivity.start(this, paramHelper);
            }
            break;
            case R.id.rl_challenge_self_info_container:
                // only the student ranking (rank type 0) opens the own achievement list
                if (mSelectorHelper.rankType != 0) {
                    return;
                }
                AchieveUserInfo userInfo = new AchieveUserInfo();
                userInfo.setId(LoginManager.getInstance().getUserId());
                AchieveListActivity.show(ChallengeRankActivity.this, userInfo);
                break;

            case R.id.tv_challenge_rankMonth:
                // The picker is reset to the last chosen month before showing, and it is shown
                // only if it is not already open, which avoids showing it twice.
                mChallengeTimePickerView.setTime(mSelectCalendar);
                if (!mChallengeTimePickerView.isShowing()) {
                    mChallengeTimePickerView.show();
                }
                break;

            case R.id.title_left_image:
                finish();
                break;

            case R.id.title_right_image: {
                // Shows the ranking instructions from a string resource in an alert anchored on
                // the title container.
                PopWindowUtils.alert(this, mLlChallengeTitleContainer, "金榜题名", getString(R.string.challenge_rank_instruction), "确定", null);
            }
            break;

        }
    }

    @Override
    public void onTimeSelect(Calendar selectedCalendar) {
        mSelectCalendar = selectedCalendar;
        // Calendar.MONTH is zero-based, so 1 is added: picking March gives MONTH 2 and stores
        // month 3, shown as "3月".
        mSelectorHelper.month = selectedCalendar.get(Calendar.MONTH) + 1;
        mSelectorHelper.year = selectedCalendar.get(Calendar.YEAR);
        mTvChallengeRankMonth.setText(mSelectorHelper.month + "月");

        // A month change posts the event with subjectChanged false and typeChanged true, so
        // subscribers reload for the new period.
        onSelectionChange(false, true);

        // A new month may have its own awards, so they are requested again; the previous request
        // is cancelled inside.
        obtainMonthReward();
    }

    /**
     * 排名类型 班级、学生
     */
    public void showRankType() {
        // The dropdown is anchored on the rank label and is as wide as it is, with no horizontal
        // shift and a vertical offset of -8dp converted to pixels.
        PopWindowUtils.showDropDownWindow(this, mTvChallengeRankStudent,
                R.layout.pop_select_rank_type,
                mTvChallengeRankStudent.getMeasuredWidth(), 0,
                DisplayUtil.dip2px(-8.0F), new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View itemView, final PopupWindow popupWindow) {

                        View.OnClickListener itemClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the two rank-type items get this listener, so one of these
                                // cases always sets rankType before the hook and the event run.
                                switch (v.getId()) {
                                    case R.id.tv_student_type:
                                        // 0: student ranking
                                        mSelectorHelper.rankType = 0;
                                        mTvChallengeRankStudent.setText("学生榜单");
                                        break;
                                    case R.id.tv_class_type:
                                        // 1: class ranking
                                        mSelectorHelper.rankType = 1;
                                        mTvChallengeRankStudent.setText("班级榜单");
                                        break;
                                }
                                onRankTypeChange();
                                popupWindow.dismiss();

                                // A rank-type change posts the event with subjectChanged true and
                                // typeChanged false, the reverse of the month change in
                                // onTimeSelect.
                                onSelectionChange(true, false);
                            }
                        };

                        itemView.findViewById(R.id.tv_class_type).setOnClickListener(itemClickListener);
                        itemView.findViewById(R.id.tv_student_type).setOnClickListener(itemClickListener);
                    }
                });
    }

    /**
     * Hook run after rankType and the label have been updated and before the selection event is
     * posted; it does nothing here.
     */
    protected void onRankTypeChange() {

    }

    protected void onSelectionChange(boolean subjectChanged, boolean typeChanged) {
        // The event carries the helper itself, so subscribers read its current fields when they
        // handle the event, not a snapshot.
        RxBusManager.getInstance().post(new ChallengeSelectionChangeEvent(mSelectorHelper, subjectChanged, typeChanged));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    public void onError() {
        mFlChallengeRankLoading.error("加载数据失败");
    }

    /**
     * Called after obtainSelection has filled the helper. It hides the loading state, shows the
     * monthly left count and builds the subject tabs with the first one selected.
     */
    public void onComplete() {
        mFlChallengeRankLoading.success();
        mTvChallengeRankLeftTime.setText(String.format("剩余次数:%d", mSelectorHelper.leftTimes));

        mRecyclerViewSubject.bindData(mSelectorHelper.getSubjectStringArray());
        mRecyclerViewSubject.setOnItemClickListener(this);
        mRecyclerViewSubject.setSelected(0);
    }

    @Override
    public void onItemClick(int position) {
        // The tapped tab position is passed straight to the helper as the subject index, so the
        // tab order must match the helper's subject list.
        mSelectorHelper.setSubjectId(position);
        updateLeftTime();
    }

    /**
     * Builds "<subject>挑战:<n> | 自由挑战:<m>" and colors only the two numbers, each span starting just
     * after a colon and running for its digit count. Example, with a one-character subject name X
     * and counts 3 and 12: "X挑战:3 | 自由挑战:12" has its first colon at index 3, giving a span from 4
     * to 5 over "3", and its last colon at 12, giving a span from 13 to 15 over "12".
     */
    protected void updateLeftTime() {
        int currentLeftTime = mSelectorHelper.getCurrentLeftTime();
        int monthLeftTime = mSelectorHelper.leftTimes;
        String result = String.format("%s挑战:%d | 自由挑战:%d", mSelectorHelper.getCurrentSubjectName(), currentLeftTime, monthLeftTime);
        // An ARGB value with full alpha, so the colored digits are opaque.
        final int color = 0xFFFFD91C;
        SpannableString spannableString = new SpannableString(result);
        int firstColon = result.indexOf(":");
        int lastColon = result.lastIndexOf(":");
        spannableString.setSpan(new ForegroundColorSpan(color), firstColon + 1, String.valueOf(currentLeftTime).length() + firstColon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), lastColon + 1, String.valueOf(monthLeftTime).length() + lastColon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvChallengeRankLeftTime.setText(spannableString);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry action from the loading indicator's error state, registered through readyForWork;
        // it simply repeats the subject request.
        obtainSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id bound for this activity must exist in activity_challenge_rank, because each
        // field is bound with a required lookup.
        setContentView(R.layout.activity_challenge_rank);
    }
}
