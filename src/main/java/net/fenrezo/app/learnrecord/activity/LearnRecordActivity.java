/*
 * Shows a student's learning-record screen: a header with today's title, level icon, upgrade
 * progress and a homework tip, above a sticky pager of four period tabs.
 * LearnRecordStatisticsHelper loads the data and reports back through onSuccess, which redraws the
 * header or caches new-date data and pushes it to the page fragments. Bus events for child
 * switching and icon changes trigger a reload or an icon rebind, and fragments already created are
 * told through doActionToAllFragment. Scroll callbacks from StickyNavLayout swap the two tab bars
 * and show or hide the floating action button.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;

import rx.Observable;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.LearnRecordDetailFragment;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelper;
import net.fenrezo.app.learnrecord.view.ChangeChildDialog;

/**
 * Registered under this route path so the router can open the screen by path; the activity is also
 * its own helper callback, loading indicator listener and sticky-layout refresh listener.
 */
@Route("learnRecord/studyBigData")
public class LearnRecordActivity extends XLBaseActivity implements HelperCallBack, LoadingIndicatorView.IListener,
        StickyRefreshListenerHelper.OnRefreshListener, StickyRefreshListenerHelper.OnRefreshCompleteListener, StickyRefreshViewHelper.OnStickyStretchHeightListener {


    /**
     * The homework tip slides in only the first time it becomes visible; later updates just show
     * it. Cleared inside the posted runnable, after the animation starts.
     */
    private boolean isFirstShowHomeTip = true;
    private LearnSubject mSubject = new LearnSubject();

    /**
     * Built in initParams with this activity as callback; every data load and every header redraw
     * reads its getters.
     */
    LearnRecordStatisticsHelper mIndexHelper;
    LinearLayout mLlChildContainer;
    RelativeLayout mRelativeLayout;
    CornerTabLayout mTabLayoutLearnRecordDay;
    XLTabLayoutV2 mTabLayoutLearnRecordDayTop;
    ViewPager mViewpager;
    StickyNavLayout mLearnRecordIndexSticky;
    ImageView mIvChangeChild;
    ImageView mIvLevelAbout;
    ImageView mIvLevelIcon;
    TextView mIvLevelName;
    TextView mTvHomeworkTip;
    ProgressBar mPbUpgradeExperience;
    TextView mTvLevelExp;
    TextView mTvNextLevel;
    LinearLayout mLlExpContainer;
    View mShadow;
    private ChangeChildDialog mChangeChildDialog;

    /**
     * Holds a fixed count of four pages; its set of created fragments is the target of
     * doActionToAllFragment.
     */
    FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private XLPopup mRuluXLPopup;

    /**
     * False until the first onResume, so the first resume is skipped and data is refetched only
     * when the user returns to the screen.
     */
    private boolean mIsResumeCalled;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;

    /**
     * Computed lazily as half the header background height on the first scroll callback; stays 0,
     * and is recomputed on the next callback, while that height is still 0.
     */
    private int mTriggerHeight;
    private FloatingActionButton mFbChallengeAction;

    private XLActionbarLayout mXLActionbarLayout;
    private TranslationRefreshHeader mImageViewBg;
    /**
     * Last new-date data from the helper; passed to fragments created after it arrives.
     */
    private RE_BigDataNewDate.WrapperBean mReDataNewDate;

    /**
     * Opens the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LearnRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onSuccess(int requestCode) {
        // Only codes 2, 5 and 6 do anything; any other code is ignored.
        switch (requestCode) {
            case 2:
            case 5:
                updateUI();
                break;
            case 6:
                // Fragments that already exist get the new data here; the field is set right after
                // so pages built later by createFragment get the same value.
                doActionToAllFragment("ACTION_GET_NEW_DATE_SUCCESS", mIndexHelper.getReDataNewDate());
                mReDataNewDate = mIndexHelper.getReDataNewDate();
                break;
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {


        return true;
    }


    //只视图的更改
    private void updateUI() {
        updateHomeworkTip();
        updateLevelView();
        // The change-child icon appears only for two or more children; with zero or one it is
        // removed from layout.
        mIvChangeChild.setVisibility(LoginManager.getInstance().getChildCount() < 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks one message: pending homework takes priority over finished homework, and with neither
     * count above 0, or no state yet, the tip is hidden.
     */
    private void updateHomeworkTip() {//更新作业的提示
        ReState state = mIndexHelper.getState();
        if (state == null) {
            mTvHomeworkTip.setVisibility(View.GONE);
            return;
        }

        if (state.getNonFinishCount() > 0) {
            mTvHomeworkTip.setText(String.format(Locale.CHINESE, "待交作业 : %s", state.getNonFinishCount()));
            mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_un_hand_in_homework, 0, 0, 0);
        } else if (state.getFinishedCount() > 0) {
            mTvHomeworkTip.setText(String.format(Locale.CHINESE, "已完成作业 : %s", state.getFinishedCount()));
            mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvHomeworkTip.setVisibility(View.GONE);
            return;
        }

        // Posting waits until the tip has been laid out, so the slide-in starts from a measured
        // view.
        if (isFirstShowHomeTip) {
            mTvHomeworkTip.post(new Runnable() {
                @Override
                public void run() {
                    initHomeworkTipAnim();
                    isFirstShowHomeTip = false;
                }
            });
        } else {
            mTvHomeworkTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view moves from minus the width, to 10% of the width past its place, then back to 0,
     * over 800 ms with easing; with 140dp as 420px on a 3x screen that is -420, 42, then 0.
     */
    private void initHomeworkTipAnim() {
        int screenWidth = DisplayUtil.dip2px(140);
        ObjectAnimator animator = AnimUtil.generateTranslationXAnim(mTvHomeworkTip, -screenWidth, screenWidth * 0.1f, 0);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible only when the animation starts, so it never flashes in its final
                // spot first.
                mTvHomeworkTip.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Returns early, leaving the header as it was, until the study data and its wrapper have
     * loaded.
     */
    private void updateLevelView() {
        ReBeadStudy reBeadStudy = mIndexHelper.getReBeadStudy();
        if (reBeadStudy == null) {
            return;
        }

        ReBeadStudy.WrapperBean wrapperBean = reBeadStudy.getWrapper();
        if (wrapperBean == null) {
            return;
        }

        // Sex value zero picks the blue background and any other value the red one; the same test
        // picks the action bar color below.
        mImageViewBg.setImageResource(CommonUtil.isZero(wrapperBean.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);

        // A parent sees the selected child's name; any other user sees their own name.
        String userName = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentName() :
                LoginManager.getInstance().getUserName();

        mIvLevelName.setText(String.format(Locale.CHINESE, "%s今日称号:%s", userName, wrapperBean.getPerformanceName()));
        // Level 1 is the top level, so there is nothing to progress toward and the bar and its
        // text are hidden.
        if (wrapperBean.getPerformanceLevel() == 1) {//最高级进度条隐藏
            mPbUpgradeExperience.setVisibility(View.GONE);
            mLlExpContainer.setVisibility(View.GONE);
        } else {
            mPbUpgradeExperience.setVisibility(View.VISIBLE);
            mLlExpContainer.setVisibility(View.VISIBLE);
            mPbUpgradeExperience.setProgress(wrapperBean.getUpgradeProgress());
            mPbUpgradeExperience.setMax(100);
            // Progress is shown out of a fixed 100, e.g. a progress of 35 reads "35/100".
            mTvLevelExp.setText(String.format(Locale.CHINESE, "%d/100", wrapperBean.getUpgradeProgress()));
            mTvNextLevel.setText(String.format(Locale.CHINESE, "(下一等级:%s)", wrapperBean.getNextPerformanceName()));
        }

        mIvLevelIcon.setImageResource(getLevelIconResId(wrapperBean.getPerformanceLevel()));

        // The rule icon stays hidden until level data has been drawn at least once.
        mIvLevelAbout.setVisibility(View.VISIBLE);

        int color = CommonUtil.isZero(reBeadStudy.getWrapper().getSex()) ? 0xFF00BB95 : 0xFFFF5E89;
        mXLActionbarLayout.setBackgroundColor(color);
        // Status bar text is set to light again each time, before the color changes to match the
        // action bar.
        StatusBarUtil.setStatusBarTextLight(this);//重新设置
        StatusBarUtil.setColor(this, color);
    }

    /**
     * Levels 1 to 5 each map to their own icon; any other value falls back to the level 5 icon.
     */
    private int getLevelIconResId(int level) {
        switch (level) {
            case 5:
                return R.mipmap.lr_icon_tongsheng_big;
            case 4:
                return R.mipmap.lr_icon_xiucai_big;
            case 3:
                return R.mipmap.lr_icon_juren_big;
            case 2:
                return R.mipmap.lr_icon_jinshi_big;
            case 1:
                return R.mipmap.lr_icon_zhuangyuan_big;
            default:
                return R.mipmap.lr_icon_tongsheng_big;

        }
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onStretchHeight(int height) {

    }

    @Override
    public void bindDatas() {
        // Starts the helper's load, then draws once from what it already holds; the full redraw
        // comes later through onSuccess.
        mIndexHelper.indexInit();
        updateUI();
    }

    @Override
    protected void initParams() {
        mIndexHelper = new LearnRecordStatisticsHelper(this);
        mIndexHelper.setCallBack(this);
    }

    /**
     * Index-aligned with dayArray: page 3 is titled "学期" and its fragment gets day value 4.
     */
    public static final String[] titleArray = {"日", "周", "月", "学期"};
    public static final int[] dayArray = {1, 2, 3, 4};

    @Override
    protected void initViews() {
        mFbChallengeAction = bindView(R.id.fb_smart_action);
        mIvLevelIcon = bindViewWithClick(R.id.iv_level_icon);
        mIvLevelName = bindView(R.id.tv_level_name);
        mRelativeLayout = bindView(R.id.learn_record_top_view);
        mTabLayoutLearnRecordDay = bindView(R.id.tab_layout_learn_record_day);
        mTabLayoutLearnRecordDay.setIndicatorDrawableId(R.drawable.bg_corners_0cd3fe);
        mTabLayoutLearnRecordDayTop = bindView(R.id.tab_layout_learn_record_day_top);
        mViewpager = bindView(R.id.learn_record_scroll_view);
        mLearnRecordIndexSticky = bindView(R.id.learn_record_index_sticky);
        mImageViewBg = bindView(R.id.learn_record_load_more_view);
        mLlChildContainer = bindView(R.id.ll_child_container);
        mIvLevelAbout = bindViewWithClick(R.id.iv_level_about);
        mPbUpgradeExperience = bindView(R.id.pb_upgrade_experience);
        mTvLevelExp = bindView(R.id.tv_level_exp);
        mTvNextLevel = bindView(R.id.tv_next_level);
        mLlExpContainer = bindView(R.id.ll_exp_container);
        mShadow = bindView(R.id.view_shadow);
        mLearnRecordIndexSticky.addRefreshListener(this);
        mLearnRecordIndexSticky.setCompleteListener(this);
        mLearnRecordIndexSticky.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        // The two calls pass different enum types, setting the callback type and the refresh type
        // separately.
        mLearnRecordIndexSticky.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mIvChangeChild = bindViewWithClick(R.id.iv_change_child);
        mTvHomeworkTip = bindViewWithClick(R.id.tv_homework_tip);
        // Links the sticky layout to its header, indicator, pager and stretching background views
        // by id.
        mLearnRecordIndexSticky.bindKeyViewId(R.id.learn_record_top_view, R.id.learn_record_indicator, R.id.learn_record_scroll_view, R.id.learn_record_load_more_view);
        UIUtils.trySetRippleBg(mIvChangeChild, R.drawable.transparent_gray_selector);
        initViewpager();
        // The tab indicator sticks 15dp from the top.
        mLearnRecordIndexSticky.setStickyHeight(DisplayUtil.dip2px(15));
        tabLayoutChange();

        // Only parents can switch children, so everyone else never sees the child area.
        if (!LoginManager.getInstance().isParent()) {// 不是家长时隐藏孩子切换区域
            mLlChildContainer.setVisibility(View.GONE);
        }
        // Bound before any data can arrive, since updateLevelView recolors it.
        mXLActionbarLayout = bindView(R.id.action_bar_learn_record);
        initFab();
    }

    private void initFab() {
        mFbChallengeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parents go to question creation and everyone else to the coach screen.
                if (LoginManager.getInstance().isParent()) {
                    ParentCreateSmartQuestionActivity.start(LearnRecordActivity.this, true);
                } else {
                    SmartCoachPropActivity.start(LearnRecordActivity.this);
                }
            }
        });
    }

    private void tabLayoutChange() {

        // A threshold of 0 means the swap happens only when the header has fully scrolled away.
        mLearnRecordIndexSticky.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutScrollStateListener(DisplayUtil.dip2px(0)) {
            @Override
            public void onReachTop() {//达到top
                mTabLayoutLearnRecordDayTop.setVisibility(View.VISIBLE);
                mTabLayoutLearnRecordDay.setVisibility(View.GONE);
                // Moves the shadow to the pager's top edge so it sits right under the pinned tab
                // bar.
                mShadow.setY(mViewpager.getY());
                mShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeaveTop() {//离开top
                mTabLayoutLearnRecordDayTop.setVisibility(View.GONE);
                mTabLayoutLearnRecordDay.setVisibility(View.VISIBLE);
                mShadow.setVisibility(View.GONE);
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout layout, int scrollY) {
                super.onTotalScrollStop(layout, scrollY);
                toggleShowFab(scrollY);
            }

            @Override
            public void onHeadScroll(StickyNavLayout layout, int scrollY) {
                super.onHeadScroll(layout, scrollY);
                toggleShowFab(scrollY);
            }
        });
    }

    /**
     * The button shows once the scroll reaches half the header background; e.g. a 600px header
     * gives 300, so scrollY 320 shows it and 250 hides it.
     */
    private void toggleShowFab(int scrollY) {
        if (mTriggerHeight == 0) {
            mTriggerHeight = mImageViewBg.getHeight() / 2;
        }
        if (scrollY >= mTriggerHeight) {
            mFbChallengeAction.show();
        } else {
            mFbChallengeAction.hide();
        }
    }

    private void initViewpager() {
        // Both tab bars bind to the same pager, so selecting a tab on either keeps them in step.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 4) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titleArray[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Each page gets the shared subject and the new-date data held at creation time;
                // later changes reach it only through doAction.
                return LearnRecordDetailFragment.newInstance(dayArray[position], mSubject,mReDataNewDate);
            }
        };
        mViewpager.setAdapter(mPagerAdapter);
        mTabLayoutLearnRecordDay.bindViewPager(mViewpager);
        mTabLayoutLearnRecordDayTop.bindViewPager(mViewpager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The rule popup is built on first use and reused after that.
        if (id == R.id.iv_level_about) {
            initRulePop();
            mRuluXLPopup.showAtLocation();
        } else if (id == R.id.iv_change_child) {
            changeChildDialog();
        } else if (id == R.id.iv_level_icon) {
            // Opens today's report in a web page, with sharing limited by the user-limit check for
            // that key.
            CommonWebViewActivity.from(this)
                    .url(ConfigManager.generateLearnReport(ConfigManager.ReportDuration.day, System.currentTimeMillis()))
                    .hideTitle(true)
                    .enablePullRefresh(false)
                    .isLimitShare(UserLimitManager.getInstance().isUserLimit("202020"))
                    .go();
        } else if (id == R.id.tv_homework_tip) {
            ReState state = mIndexHelper.getState();
            if (state == null) {
                return;
            }
            HashMap<String, String> args = new HashMap<>();
            // Tells the homework list which view to open: "0" when homework is pending, "1" when
            // there is only finished work; with neither, it opens with no argument.
            if (state.getNonFinishCount() > 0) {
                args.put("IS_COMPLETE", "0");
            } else if (state.getFinishedCount() > 0) {
                args.put("IS_COMPLETE", "1");
            }
            XLRouteHelper.want("homeWork/homeworkParentList", args).go(this);
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * One dialog is reused, but the child list is bound again each time so it reflects the current
     * login data.
     */
    private void changeChildDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new ChangeChildDialog(this);
        }
        mChangeChildDialog.bindData(this, LoginManager.getInstance().getChildList());
        mChangeChildDialog.updateUI();
        if (!mChangeChildDialog.isShowing()) {
            mChangeChildDialog.show();
        }
    }

    private void initRulePop() {
        if (mRuluXLPopup != null) {
            return;
        }

        // A full-screen popup anchored on the rule icon; a tap anywhere on its content or on its
        // close icon dismisses it.
        mRuluXLPopup = new XLPopup.Builder(this, mIvLevelAbout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLayout(R.layout.lr_level_tip_layout)
                .setPopupCallback(new XLPopup.IPopupCallback() {

                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        WebView webView = contentView.findViewById(R.id.wb_level_rule);
                        // Zooms the rule page out to fit the popup width.
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.loadUrl(HtmlUrlProvider.getInstance().getGrowingRule());

                        contentView.setOnClickListener(closeListener);
                        contentView.findViewById(R.id.iv_close_level_tip).setOnClickListener(closeListener);
                    }

                }).build();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_learn_record);
        // Subscribes here and unsubscribes in onDestroy, so events reach the screen for its whole
        // lifetime.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the loading indicator runs the same initial load again.
        mIndexHelper.indexInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
            return;
        }
        // On each return to the screen, permissions and the coach task count are fetched again.
        mIndexHelper.getJurisdiction();
        mIndexHelper.fetchSmartCoachTaskCount();// 重新获取下家长智慧教练任务的个数
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result refreshes the homework state and shows the
        // confirmation.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mIndexHelper.obtainState();
            toastButton();
        }
    }

    private void toastButton() {
        // Stays until dismissed; the action needs a listener to be shown, and tapping it closes
        // the bar.
        Snackbar.make(rootView, "已布置\n您可以提醒孩子在云教学app中练习了", Snackbar.LENGTH_INDEFINITE)
                .setAction("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    private void registerObservable() {
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Events are handled on the main thread since the handlers touch views.
        mChangeChildObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        onChangeChild();
                    }
                });
        mChangeChildIconObservable = RxBusManager.getInstance().register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ChildIconChangeEvent>() {
                    @Override
                    public void call(ChildIconChangeEvent childIconChangeEvent) {
                        // Replaces the level icon with the selected child's avatar, drawn as a
                        // circle.
                        if (mIvLevelIcon != null) {
                            ImageManager.bindImage(LearnRecordActivity.this, mIvLevelIcon, LoginManager.getInstance().getChildrenStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        // Each observable is checked for null before unregistering.
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    /**
     * Returns early if the helper was never created; otherwise reloads for the new child, redraws
     * the header and tells each created page with empty data.
     */
    private void onChangeChild() {// 家长切换孩子，重新拉取数据
        if (mIndexHelper == null) {
            return;
        }
        mIndexHelper.onIndexChangeChild();
        updateUI();
        doActionToAllFragment("ACTION_CHANGE_CHILD", "");
    }

    /**
     * Only fragments the adapter has already created receive the action; pages made later start
     * from the values passed in createFragment.
     */
    private void doActionToAllFragment(String action, Object data) {
        SparseArray<XLBaseFragment> existFragments = mPagerAdapter.getExistFragments();
        if (CommonUtil.isEmpty(existFragments)) {
            return;
        }
        for (int i = 0; i < existFragments.size(); i++) {
            XLBaseFragment fragment = existFragments.valueAt(i);
            if (fragment != null) {
                fragment.doAction(action, data);
            }
        }
    }
}
