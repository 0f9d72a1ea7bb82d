/*
 * Shows a subject's challenge rankings for a chosen month and lets the user start a challenge.
 * initParams reads the subject id, subject name and root URL into a ChallengeRankSelectorHelper.
 * That helper is the shared state holding the year, month, rank type and grade data, and it is
 * handed to later requests and events. initViews binds the views, builds the month picker (which
 * also requests the month award) and fires a merged request for challenge information and an
 * upgrade flag while a loading indicator covers the content. Picking a month or a rank type
 * updates the helper and posts a ChallengeSelectionChangeEvent on RxBus for other listeners. The
 * floating menu opens a challenge unless the upgrade flag asks for a newer app version first.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.model.re.ReGetAward;
import net.fenrezo.xuelets.challenge.model.re.Re_ChallengeInformation;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.AchieveMonthRewardDialog;
import net.fenrezo.xuelets.challenge.view.ChallengeTimePickerView;

public class ChallengeRankActivity extends XLBaseNotifySwipeBackActivity implements
        ChallengeTimePickerView.OnTimeSelectListener, LoadingIndicatorView.IListener, FabMenu.OnMenuItemClickListener,ChallengeStudentRankingFragment.IChallengeRefreshListener {


    public static final String PARAM_SUBJECT_NAME = "subject_name";
    public static final String PARAM_SUBJECT_ID = "subject_id";
    public static final String CODE_REFRESH = "CODE_REFRESH";
    private static final int FAB_MENU_ID_CHALLENGE_SUBJECT = 1;
    private static final int FAB_MENU_ID_CHALLENGE_CLASSMATE = 2;
    protected int mCurrentPosition;
    @SaveInstance
    protected String[] mPageTitleArr;
    @SaveInstance
    protected String[] mRankRangeArr;
    protected TextView mTvTimeSubject;

    public TextView mTvTittleRight;
    public StickyNavLayout mStickyNavLayout;


    protected FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;
    protected String mRootUrl;
    protected String mSubjectId;
    protected String mSubjectName;
    protected String mSubjectTime;

    /**
     * Set from the upgrade request in callMerge; while true, needUpGrade blocks both floating-menu
     * actions with an upgrade popup.
     */
    protected boolean mUpGrade;
    /**
     * Single shared selection state: initParamHelper and onSelectionChange pass this same instance
     * on rather than a copy.
     */
    protected ChallengeRankSelectorHelper mSelectorHelper;
    ViewPager mVpChallengeRankViewPager;
    LinearLayout mLlChallengeContainer;
    XLTabLayout mTableLayoutChallengeRank;
    FloatingActionButton mFbChallengeAction;
    LoadingIndicatorView mFlChallengeRankLoading;
    TextView mTvChallengeRankStudent;
    TextView mTvChallengeRankMonth;
    TextView mTvChallengeGrade;
    XLActionbarLayout mActionBarChallengeRanking;
    public ProgressBar mProgressBar;
    private FabMenu mFabMenu;
    private ChallengeTimePickerView mChallengeTimePickerView;
    /**
     * Last month chosen in the picker, re-applied each time the picker opens so it reopens on that
     * month.
     */
    private Calendar mSelectCalendar;
    private ArrayList<FabMenu.MenuItem> mFabMenuItemList;
    /**
     * In-flight month-award request, kept so that a new request cancels the previous one.
     */
    private XLCall mCall;

    /**
     * Must run after bindAllView, because setup attaches the menu to mFbChallengeAction, which is
     * bound there. The item ids are what onFabMenuItemClick switches on.
     */
    private void initFabMenu() {
        mFabMenu = new FabMenu();
        mFabMenuItemList = new ArrayList<>();
        mFabMenuItemList.add(new FabMenu.MenuItem(FAB_MENU_ID_CHALLENGE_CLASSMATE, "同学对战",
                R.mipmap.ic_white_people, getResources().getColor(R.color.color_EE3A3A), 0));
        mFabMenuItemList.add(new FabMenu.MenuItem(FAB_MENU_ID_CHALLENGE_SUBJECT, "普通挑战",
                R.mipmap.icon_white_book, getResources().getColor(R.color.color_ffd800), 0));
        mFabMenu.setup(mFbChallengeAction, mFabMenuItemList, this);
    }

    /**
     * The title reads mSubjectName, so initParams must have filled it before this runs. The view
     * pager is registered with the swipe-back helper as a scroll view.
     */
    private void bindAllView() {
        mTvChallengeRankStudent = bindViewWithClick(R.id.tv_challenge_rankStudent);
        mTvChallengeRankMonth = bindViewWithClick(R.id.tv_challenge_rankMonth);
        mVpChallengeRankViewPager = bindView(R.id.vp_challenge_rankViewPager);
        mSwipeBackHelper.addScrollViews(mVpChallengeRankViewPager);

        mTableLayoutChallengeRank = bindView(R.id.table_layout_challenge_rank);
        mFbChallengeAction = bindView(R.id.fb_challenge_action);
        mFlChallengeRankLoading = bindView(R.id.fl_challenge_rankLoading);
        mTvChallengeGrade = bindView(R.id.tv_challenge_grade);
        mActionBarChallengeRanking = bindView(R.id.action_bar_challenge_ranking);
        mProgressBar = bindView(R.id.pv_challenge_progressBar);
        mTvTittleRight = mActionBarChallengeRanking.getTitleRightTextView();
        mActionBarChallengeRanking.setTitle("金榜题名 · "+this.mSubjectName);
        mStickyNavLayout = bindView(R.id.sticky_challenge_root);
    }

    /**
     * Copies area name, both challenge times, attack count and grade info from a successful
     * response into the shared helper, then clears the loading state. Any other response switches
     * the indicator to its error view, whose retry reaches onErrorReLoadData.
     */
    private void obtainChallengeInformation(RE_Result response, boolean firstLoad) {
        if (CallBackUtil.isCallBackSuccess(response, Re_ChallengeInformation.class)) {
            Re_ChallengeInformation model = (Re_ChallengeInformation) response;
            mSelectorHelper.areaName = model.areaName;
            mSelectorHelper.challengeClassmateTime = model.challengeTime;
            mSelectorHelper.attackCount = model.attackCount;
            mSelectorHelper.challengeSubjectTime = model.normalTime;
            mSelectorHelper.gradeInfo = model.gradeInfo;
            onComplete(firstLoad);
        } else {
            onError();
        }
    }

    private void obtainMonthReward() {
        if (mCall != null) {
            mCall.cancel();
        }
        // Asks for the award of the month and subject currently held by the selector helper. When
        // the award list is empty nothing is shown; otherwise AchieveMonthRewardDialog displays
        // the awards and message.
        mCall = ChallengeApi.ready.getRankAward(mSelectorHelper.getMonthYear(), mSelectorHelper.getMonthSubject())
                .requestV2(this, new ReqCallBackV2<ReGetAward>() {
                    @Override
                    public void onReqSuccess(ReGetAward result) {
                        if (CommonUtil.isEmpty(result.getAwards())) {
                            return;
                        }
                        new AchieveMonthRewardDialog(ChallengeRankActivity.this).show(result.getAwards(), result.getAwardMessage());
                        mCall = null;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorMessageDetail) {
                        mCall = null;
                    }
                });
    }

    private void updateUI() {
        mTvChallengeRankMonth.setText(mSelectorHelper.month + "月");
        updateSubject();
    }

    /**
     * Relies on initViewpagerAdapter to assign mXLFragmentPagerAdapter, and that method has an
     * empty body in this class.
     */
    void bindViewPager() {
        initViewpagerAdapter();
        mVpChallengeRankViewPager.setAdapter(mXLFragmentPagerAdapter);
        mTableLayoutChallengeRank.setupWithViewPager(mVpChallengeRankViewPager);
    }

    void initViewpagerAdapter() {

    }

    /**
     * Sends the challenge-information and upgrade requests together and handles both results in
     * one callback, looking each result up by its call object. The refresh flag is only forwarded
     * to onComplete.
     */
    protected void callMerge(final boolean refresh) {
        final XLCall callChallengeInformation = ChallengeApi.ready.getChallengeInformation(mSelectorHelper.mGradeNum,
                LoginManager.getInstance().getChildrenStudentId(),
                mSelectorHelper.subjectId,
                "" + mSelectorHelper.year, String.format("%02d", mSelectorHelper.month));
        final XLCall callGetUpGrade = ChallengeApi.ready.upGrade();

        new XLCallMerger().setCalls(callChallengeInformation, callGetUpGrade)
                .request(this, new ReqMergedCallBackAdapter() {
                    @Override
                    public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                        obtainChallengeInformation(resultMap.get(callChallengeInformation), refresh);
                        // mUpGrade changes only when the upgrade call succeeds; on failure it
                        // keeps its previous value, which starts as false.
                        if (resultMap.get(callGetUpGrade).isSuccess()) {
                            mUpGrade = ((RE_UpGrade) resultMap.get(callGetUpGrade)).upgrade;
                        }
                    }
                });
    }

    /**
     * Configures a non-cyclic picker whose range runs from one year before the current date up to
     * the current date, starting on today. It then requests the award for the helper's current
     * selection.
     */
    public void initDatePicker() {
        mSelectCalendar = Calendar.getInstance();

        mChallengeTimePickerView = new ChallengeTimePickerView(this);

        mChallengeTimePickerView.setCyclic(false);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.YEAR, -1);
        mChallengeTimePickerView.setStartDate(startCalendar);

        Calendar endCalendar = Calendar.getInstance();
        mChallengeTimePickerView.setEndDate(endCalendar);

        Calendar nowCalendar = Calendar.getInstance();
        mChallengeTimePickerView.setTime(nowCalendar);

        mChallengeTimePickerView.setOnTimeSelectListener(this);

        obtainMonthReward();
    }


    protected void initHeadView() {
        mLlChallengeContainer = bindView(R.id.ll_challenge_container);
    }


    @Override
    public void onErrorReLoadData() {
        mFlChallengeRankLoading.loading();
        callMerge(true);
    }

    public void onError() {
        mFlChallengeRankLoading.error("加载数据失败", null);
    }

    /**
     * The refresh flag is not used here; the indicator simply switches to its content state.
     */
    public void onComplete(boolean refresh) {
        mFlChallengeRankLoading.success();
    }

    //更新数据  header
    protected void updateSubject() {
        // Writes "<month>\n<subject>", for example a Chinese month name above the subject name. It
        // is skipped when there is no subject name or mTvTimeSubject is null.
        if (!TextUtils.isEmpty(mSubjectName) && mTvTimeSubject != null) {
            mSubjectTime = String.format("%s\n%s", mSelectorHelper.getChineseMonth(), mSubjectName);
            mTvTimeSubject.setText(mSubjectTime);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        mSelectorHelper = new ChallengeRankSelectorHelper();

        // Launched from a notification, the values come from notify params and the root URL is
        // URL-decoded. Otherwise they come from intent extras as they are.
        if (mIsFromNotification) {
            if (!TextUtils.isEmpty(getNotifyParam("rootUrl"))) {
                mRootUrl = URLDecoder.decode(getNotifyParam("rootUrl"));
            }
            mSubjectId = getNotifyParam(PARAM_SUBJECT_ID);
            mSubjectName = getNotifyParam(PARAM_SUBJECT_NAME);
        } else {
            mRootUrl = getIntent().getStringExtra("rootUrl");
            mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
            mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        }

        mSelectorHelper.subjectId = mSubjectId;
        mSelectorHelper.subjectName = mSubjectName;
    }


    @Override
    protected void initViews() {

        // Order matters: views are bound before the picker and request use them. The indicator
        // wraps mLlChallengeContainer from initHeadView. The floating menu and month label need
        // the views bound by bindAllView.
        initHeadView();
        bindAllView();

        initDatePicker();
        callMerge(true);
        mFlChallengeRankLoading.readyForWork(this, mLlChallengeContainer);
        mFlChallengeRankLoading.loading();

        initFabMenu();
        updateUI();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_rank);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_challenge_rankMonth) {
            // The last selection is re-applied before the showing check, so the picker is reset
            // even when it is already open.
            mChallengeTimePickerView.setTime(mSelectCalendar);
            if (mChallengeTimePickerView.isShowing()) {
                return;
            }
            mChallengeTimePickerView.show();
        } else if (id == R.id.tv_challenge_rankStudent) {
            showRankType();
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            new XLAlertPopup.Builder(this, rootView)
                    .setTitle("说明")
                    .setContent(getString(R.string.challenge_rank_instruction))
                    .build()
                    .show();
        }
    }

    @Override
    public void onTimeSelect(Calendar date) {
        mSelectCalendar = date;
        // Calendar.MONTH is zero-based, so March yields 2 and is stored as 3.
        mSelectorHelper.month = date.get(Calendar.MONTH) + 1;
        mSelectorHelper.year = date.get(Calendar.YEAR);
        // Posts the change with timeChange=false and fromTimeType=true, then refetches the award
        // for the new month and refreshes the month label and header.
        onSelectionChange(false, true);
        obtainMonthReward();
        updateUI();
    }

    @Override
    public void onFabMenuItemClick(int id) {
        switch (id) {
            case FAB_MENU_ID_CHALLENGE_CLASSMATE:
                // Both actions stop here when needUpGrade shows its popup.
                if (needUpGrade(rootView)) {
                    return;
                }
                goChallengeStudent();
                break;
            case FAB_MENU_ID_CHALLENGE_SUBJECT:
                if (needUpGrade(rootView)) {
                    return;
                }
                goChallengeSubject();
                break;

        }
    }

    /**
     * The param helper holds a reference to the live selector helper, so the launched challenge
     * sees the current year, month, subject and grade.
     */
    protected ChallengeParamHelper initParamHelper() {
        ChallengeParamHelper paramHelper = new ChallengeParamHelper();
        paramHelper.mHelper = mSelectorHelper;
        return paramHelper;
    }

    protected void goChallengeSubject() {
        ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = false;
        paramHelper.startChallengeSubject(this);
    }

    protected void goChallengeStudent() {
        ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = true;
        paramHelper.startChallengeStudent(this, null, rootView);
    }

    /**
     * Returns true and shows an upgrade popup when the server flagged an upgrade. The positive
     * button starts the app update with the current version. Returns false when no upgrade is
     * flagged.
     */
    protected boolean needUpGrade(View anchor) {
        if (mUpGrade) {
            new XLAlertPopup.Builder(this, anchor).setDrawableRes(R.mipmap.ch_ic_blue_rocket_bug)
                    .setContent("请升级到最新版本使用金榜题名")
                    .setPositiveText("去升级")
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                XLAppUpdateHelper.updateVersion(ChallengeRankActivity.this, SettingUtil.getAppVersion(), false);
                            }
                        }
                    })
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // An expanded floating menu is collapsed first, so the first back press does not leave the
        // screen.
        if (mFabMenu != null && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only posts an event; reacting to the new selection is left to whoever subscribes on RxBus.
     */
    protected void onSelectionChange(boolean timeChange, boolean fromTimeType) {
        RxBusManager.getInstance()
                .post(new ChallengeSelectionChangeEvent(mSelectorHelper, timeChange, fromTimeType));
    }

    public void showRankType() {
        // The dropdown is the label's measured width plus 10dp wide and sits 8dp higher than a
        // plain drop-down.
        new XLPopup.Builder(this, mTvChallengeRankStudent)
                .setLayout(R.layout.pop_select_rank_type)
                .setWidth(mTvChallengeRankStudent.getMeasuredWidth() + DisplayUtil.dip2px(10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow window) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.tv_class_type) {
                                    // Class ranking sets rankType 1 and student ranking sets 0.
                                    // onRankTypeChange is an empty hook here. The event is posted
                                    // with timeChange=true and fromTimeType=false after the popup
                                    // is dismissed.
                                    mSelectorHelper.rankType = 1;
                                    mTvChallengeRankStudent.setText("按班级");
                                } else if (v.getId() == R.id.tv_student_type) {
                                    mSelectorHelper.rankType = 0;
                                    mTvChallengeRankStudent.setText("按学生");
                                }
                                onRankTypeChange();

                                window.dismiss();
                                onSelectionChange(true, false);
                            }
                        };

                        view.findViewById(R.id.tv_class_type).setOnClickListener(listener);
                        view.findViewById(R.id.tv_student_type).setOnClickListener(listener);
                    }
                })
                .build()
                .showAsDropDown();
    }

    protected void onRankTypeChange() {
    }


    @Override
    public void challengeRefreshComplete() {

    }
}
