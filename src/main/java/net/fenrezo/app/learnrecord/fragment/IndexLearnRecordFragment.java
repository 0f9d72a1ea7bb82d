/*
 * Shows a learning-record home screen: a header with the child's title, level progress and level
 * icon, a homework tip, and a pager with four detail pages titled day, week, month and term. Data
 * comes through a LearnRecordStatisticsHelper, which initParams creates with this fragment as its
 * callback. bindDatas, pull-to-refresh and error reload call indexInit, and onSuccess with status
 * 2 or 5 redraws through updateUI. Rx bus subscriptions live from onCreate to onDestroy; on a
 * child change they reload the helper, redraw, and pass an action to the pages already created.
 * Two tab layouts are bound to the one pager, and the sticky layout's scroll state decides which
 * of them is shown.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelper;
import net.fenrezo.app.learnrecord.view.ChangeChildDialog;

/**
 * Implements the helper callback (onSuccess/onError), the loading-indicator reload hook
 * (onErrorReLoadData) and the sticky layout's refresh and stretch listeners, so each of those
 * sources calls straight into this fragment.
 */
public class IndexLearnRecordFragment extends BaseMainFragment implements HelperCallBack, LoadingIndicatorView.IListener, StickyRefreshListenerHelper.OnRefreshListener, StickyRefreshListenerHelper.OnRefreshCompleteListener, StickyRefreshViewHelper.OnStickyStretchHeightListener {

    StickyNavLayout mLearnRecordIndexSticky;
    TextView mTvLevelExp;
    TextView mTvNextLevel;
    ImageView mIvLevelAbout;
    ProgressBar mPbUpgradeExperience;
    TextView mIvLevelName;
    TextView mTvHomeworkTip;
    CornerTabLayout mTabLayoutLearnRecordDay;
    XLTabLayoutV2 mTabLayoutLearnRecordDayTop;
    LearnRecordStatisticsHelper mIndexHelper;
    RelativeLayout mRelativeLayout;
    ImageView mIvLevelIcon;
    View mShadow;
    ViewPager mViewpager;
    private TranslationRefreshHeader mImageViewBg;
    LinearLayout mLlChildContainer;
    ImageView mIvChangeChild;
    LinearLayout mLlExpContainer;

    /**
     * Built lazily on the first tap of the level-about icon and then reused; null until that tap.
     */
    private XLPopup mRuluXLPopup;
    /**
     * Stays false until the first onResume, which lets onResume skip its refetch that one time.
     */
    private boolean mIsResumeCalled;
    private ChangeChildDialog mChangeChildDialog;
    FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * Index of the selected pager page, 0 until onPageSelected fires. It picks the action bar
     * layout and the page asked about FAB visibility.
     */
    private int mCurrentPosition;

    /**
     * Both arrays are indexed by pager position and must hold at least as many entries as the
     * adapter's fixed count of 4, or getPageTitle and createFragment go out of bounds. For
     * example, position 2 gets title "月" and passes 3 to LearnRecordDetailFragment.newInstance.
     */
    public static final String[] titleArray = {"日", "周", "月", "学期"};
    public static final int[] dayArray = {1, 2, 3, 4};

    /**
     * True until the slide-in animation has run once. After that, updates only make the tip
     * visible again.
     */
    private boolean isFirstShowHomeTip = true;

    /**
     * One instance handed to every page the adapter creates.
     */
    private LearnSubject mSubject = new LearnSubject();

    /**
     * Kept so unRegisterObservable can pass the same instances back to the bus.
     */
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;
    private Observable<ChangeChildEvent> mChangeChildObservable;

    /**
     * Rebinds the current child list each time, so a reused dialog never shows a stale list. show
     * is skipped when the dialog is already up, so a second tap does not show it twice.
     */
    private void changeChildDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new ChangeChildDialog(getContext());
        }
        mChangeChildDialog.bindData(this, LoginManager.getInstance().getChildList());
        mChangeChildDialog.updateUI();
        if (!mChangeChildDialog.isShowing()) {
            mChangeChildDialog.show();
        }
    }

    /**
     * Levels 1 to 5 each map to an icon. Any other value, including 0 or a negative, falls back to
     * the level-5 icon.
     */
    private int getLevelIconResId(int pos) {
        switch (pos) {
            case 1:
                return R.mipmap.lr_icon_zhuangyuan_big;
            case 2:
                return R.mipmap.lr_icon_jinshi_big;
            case 3:
                return R.mipmap.lr_icon_juren_big;
            case 4:
                return R.mipmap.lr_icon_xiucai_big;
            case 5:
                return R.mipmap.lr_icon_tongsheng_big;
            default:
                return R.mipmap.lr_icon_tongsheng_big;
        }
    }

    /**
     * Passes -width, 10% of width and 0 as translation values. With 140dp that is -140dp, 14dp and
     * 0, so the tip slides in from the left over 800ms and decelerates. Visibility is switched on
     * in onAnimationStart, so the tip only appears once the motion begins.
     */
    private void initHomeworkTipAnim() {
        int width = DisplayUtil.dip2px(140);
        ObjectAnimator objectAnimator = AnimUtil.generateTranslationXAnim(mTvHomeworkTip, -width, width * 0.1f, 0);
        objectAnimator.setDuration(800);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvHomeworkTip.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.start();
    }

    private void initRulePop() {
        // Early return keeps a single popup, so the WebView and its listeners are set up once.
        if (mRuluXLPopup != null) {
            return;
        }
        mRuluXLPopup = new XLPopup.Builder(getContext(), mIvLevelAbout)
                .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                .setHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                .setLayout(R.layout.lr_level_tip_layout)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        // One listener shared by the whole content view and the close icon, so a
                        // tap on either dismisses the full-screen popup.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        WebView webView = contentView.findViewById(R.id.wb_level_rule);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.loadUrl(HtmlUrlProvider.getInstance().getGrowingRule());
                        contentView.setOnClickListener(onClickListener);
                        contentView.findViewById(R.id.iv_close_level_tip).setOnClickListener(onClickListener);
                    }
                })
                .build();
    }

    private void initViewpager() {
        // The adapter has a fixed count of 4 and creates each page on demand. Every page gets its
        // dayArray value and the shared mSubject.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 4) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titleArray[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return LearnRecordDetailFragment.newInstance(dayArray[position], mSubject, null);
            }
        };

        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position is stored before the FAB refresh, so any ACTION_IS_SHOW_FAB query
                // through doAction during that refresh reads the newly selected page.
                mCurrentPosition = position;
                if (mParent != null) {
                    mParent.getFab(IndexLearnRecordFragment.this).refreshFabVisual(IndexLearnRecordFragment.this);
                }
            }
        });
        // Both tab layouts bind to the same pager, so selecting a tab in either one moves the
        // other as well.
        mViewpager.setAdapter(mPagerAdapter);
        mTabLayoutLearnRecordDay.bindViewPager(mViewpager);
        mTabLayoutLearnRecordDayTop.bindViewPager(mViewpager);
    }

    public static IndexLearnRecordFragment newInstance() {
        Bundle args = new Bundle();
        IndexLearnRecordFragment fragment = new IndexLearnRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Returns early when an event arrives before initParams has created the helper. The helper is
     * reloaded before updateUI, so the redraw reads the new child's data.
     */
    private void onChangeChild() {
        if (mIndexHelper == null) {
            return;
        }

        mIndexHelper.onIndexChangeChild();
        updateUI();

        // 通知已存在的fragment
        SparseArray<XLBaseFragment> existFragments = mPagerAdapter.getExistFragments();
        // Only pages that already exist are told about the change. Pages created later pick up
        // state when the adapter builds them.
        if (CommonUtil.isEmpty(existFragments)) {
            return;
        }

        // Uses valueAt because the SparseArray is keyed by page position and may have gaps, for
        // example pages 0 and 2 only.
        for (int i = 0; i < existFragments.size(); i++) {
            XLBaseFragment fragment = existFragments.valueAt(i);
            if (fragment != null) {
                fragment.doAction("ACTION_CHANGE_CHILD", "");
            }
        }
    }

    private void registerObservable() {
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Both handlers run on the main thread because they touch views.
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent collectEvent) {
                        onChangeChild();
                    }
                });
        mChangeChildIconObservable = RxBusManager.getInstance().register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChildIconChangeEvent>() {
                    @Override
                    public void call(ChildIconChangeEvent collectEvent) {
                        // The views are bound after onCreate, where this subscription starts. An
                        // icon event that arrives before then is ignored instead of hitting a null
                        // view.
                        if (mIvLevelIcon != null) {
                            ImageManager.bindImage(getActivity(), mIvLevelIcon, LoginManager.getInstance().getChildrenStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                        }
                    }
                });
    }

    /**
     * The threshold is 0dp. At the top, the pinned tab layout replaces the inline one, and the
     * shadow is moved to the pager's y so it sits under the pinned tabs. Leaving the top reverses
     * this.
     */
    private void tabLayoutChange() {
        mLearnRecordIndexSticky.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutScrollStateListener(DisplayUtil.dip2px(0)) {
            @Override
            public void onLeaveTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.GONE);
                mTabLayoutLearnRecordDay.setVisibility(View.VISIBLE);
                mShadow.setVisibility(View.GONE);
            }

            @Override
            public void onReachTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.VISIBLE);
                mTabLayoutLearnRecordDay.setVisibility(View.GONE);
                mShadow.setY(mViewpager.getY());
                mShadow.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Indefinite length, so it stays until the user taps the action. The action's empty listener
     * is enough, because a Snackbar action dismisses the bar when clicked.
     */
    private void toastButton() {
        Snackbar.make(rootView, "已布置\n您可以提醒孩子在云教学app中练习了", Snackbar.LENGTH_INDEFINITE)
                .setAction("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void unRegisterObservable() {
        // The null checks let this run even if registration never happened.
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }

        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    /**
     * Four cases. With no state the tip is hidden. With pending work it shows the pending count
     * and an icon. With nothing pending but some finished it shows the finished count with no
     * icon, for example 0 pending and 3 finished gives "已完成作业 : 3". With both counts at zero it is
     * hidden.
     */
    private void updateHomeworkTip() {
        ReState state = mIndexHelper.getState();
        if (state == null) {
            mTvHomeworkTip.setVisibility(View.GONE);
            return;
        }
        if (state.getNonFinishCount() > 0){
            mTvHomeworkTip.setText(String.format(Locale.CHINESE, "待交作业 : %s", state.getNonFinishCount()));
            mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_un_hand_in_homework, 0, 0, 0);
        } else {
            if (state.getFinishedCount() <= 0) {
                mTvHomeworkTip.setVisibility(View.GONE);
                return;
            } else {
                mTvHomeworkTip.setText(String.format(Locale.CHINESE, "已完成作业 : %s", state.getFinishedCount()));
                mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if (isFirstShowHomeTip){
            // The first display is posted to the view's queue, so the animation starts after the
            // tip has been laid out and its width is known.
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
     * When the study data or its wrapper is missing, the method returns and leaves the header as
     * it was. The about icon is only shown once data has been drawn.
     */
    private void updateLevelView() {
        // 数据
        ReBeadStudy reBeadStudy = mIndexHelper.getReBeadStudy();
        if (reBeadStudy == null) {
            return;
        }
        ReBeadStudy.WrapperBean wrapper = reBeadStudy.getWrapper();
        if (wrapper == null) {
            return;
        }

        // 性别背景
        mImageViewBg.setImageResource(CommonUtil.isZero(wrapper.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);

        // 用户名与今日称号
        String childName = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentName() : LoginManager.getInstance().getUserName();
        mIvLevelName.setText(String.format(Locale.CHINESE, "%s今日称号:%s", childName, wrapper.getPerformanceName()));

        // 等级进度
        if (wrapper.getPerformanceLevel() == 1) {
            mPbUpgradeExperience.setVisibility(View.GONE);
            mLlExpContainer.setVisibility(View.GONE);
        } else {
            mPbUpgradeExperience.setVisibility(View.VISIBLE);
            mLlExpContainer.setVisibility(View.VISIBLE);
            mPbUpgradeExperience.setProgress(wrapper.getUpgradeProgress());
            mPbUpgradeExperience.setMax(100);
            mTvLevelExp.setText(String.format(Locale.CHINESE, "%d/100", wrapper.getUpgradeProgress()));
            mTvNextLevel.setText(String.format(Locale.CHINESE, "(下一等级:%s)", wrapper.getNextPerformanceName()));
        }
        // 等级图
        mIvLevelIcon.setImageResource(getLevelIconResId(wrapper.getPerformanceLevel()));

        mIvLevelAbout.setVisibility(View.VISIBLE);
    }

    /**
     * The tip is redrawn first, then the header. The change-child icon needs at least two
     * children. The parent's action bar follows the current page.
     */
    private void updateUI() {
        updateHomeworkTip();
        updateLevelView();
        // 切换孩子
        mIvChangeChild.setVisibility(LoginManager.getInstance().getChildCount() >= 2 ? View.VISIBLE : View.GONE);
        if (mParent != null) {
            mParent.setActionBarLayout(mCurrentPosition);
        }
    }

    /**
     * Starts a load, then draws at once with whatever the helper holds. With no state yet, the
     * homework tip is hidden until onSuccess redraws.
     */
    @Override
    public void bindDatas() {
        mIndexHelper.indexInit();
        updateUI();
    }

    /**
     * A FAB click sends a parent to question creation, with this fragment as the starter, and
     * anyone else to the coach prop screen, then returns false. The FAB-visibility query is passed
     * to the current page, or answered false before the adapter exists. Any other action returns
     * false.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            if (LoginManager.getInstance().isParent()) {
                ParentCreateSmartQuestionActivity.start(this, true);
            } else {
                SmartCoachPropActivity.start(getActivity());
            }
        } else if (TextUtils.equals(action, "ACTION_IS_SHOW_FAB")) {
            //是否显示fab
            return mPagerAdapter == null ? false : XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, data);
        }
        return false;
    }

    public LearnRecordStatisticsHelper getIndexHelper() {
        return mIndexHelper;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_record;
    }

    /**
     * Runs before the views are bound. Registering the callback is what routes the helper's
     * onSuccess and onError here.
     */
    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        mIndexHelper = new LearnRecordStatisticsHelper(this);
        mIndexHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {
        // Views bound with bindViewWithClick send their taps to onClick; the others are not
        // clickable here.
        mIvLevelIcon = (ImageView) bindViewWithClick(R.id.iv_level_icon);
        mIvLevelName = (TextView) bindView(R.id.tv_level_name);

        mRelativeLayout = (RelativeLayout) bindView(R.id.learn_record_top_view);

        mTabLayoutLearnRecordDay = (CornerTabLayout) bindView(R.id.tab_layout_learn_record_day);
        mTabLayoutLearnRecordDay.setIndicatorDrawableId(R.drawable.bg_corners_0cd3fe);
        mTabLayoutLearnRecordDayTop = (XLTabLayoutV2) bindView(R.id.tab_layout_learn_record_day_top);

        mViewpager = (ViewPager) bindView(R.id.learn_record_scroll_view);
        mLearnRecordIndexSticky = (StickyNavLayout) bindView(R.id.learn_record_index_sticky);
        mImageViewBg = (TranslationRefreshHeader) bindView(R.id.learn_record_load_more_view);
        mLlChildContainer = (LinearLayout) bindView(R.id.ll_child_container);
        mIvLevelAbout = (ImageView) bindViewWithClick(R.id.iv_level_about);
        mPbUpgradeExperience = (ProgressBar) bindView(R.id.pb_upgrade_experience);
        mTvLevelExp = (TextView) bindView(R.id.tv_level_exp);
        mTvNextLevel = (TextView) bindView(R.id.tv_next_level);
        mLlExpContainer = (LinearLayout) bindView(R.id.ll_exp_container);
        mShadow = bindView(R.id.view_shadow);

        mLearnRecordIndexSticky.addRefreshListener(this);
        mLearnRecordIndexSticky.setCompleteListener(this);
        // Two setRefreshType calls with different enum types: the first sets which refresh
        // callbacks are delivered, the second sets header-style refresh.
        mLearnRecordIndexSticky.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        mLearnRecordIndexSticky.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        mIvChangeChild = (ImageView) bindViewWithClick(R.id.iv_change_child);

        mTvHomeworkTip = (TextView) bindViewWithClick(R.id.tv_homework_tip);

        // Passes the ids of the top view, indicator, scrolling pager and header view, which the
        // sticky layout uses to arrange scrolling and refresh.
        mLearnRecordIndexSticky.bindKeyViewId(R.id.learn_record_top_view,
                R.id.learn_record_indicator,
                R.id.learn_record_scroll_view,
                R.id.learn_record_load_more_view);
        UIUtils.trySetRippleBg(mIvChangeChild, R.drawable.transparent_gray_selector);

        // Must run after the pager and both tab layouts are bound, and before tabLayoutChange,
        // whose listener reads mViewpager and mShadow.
        initViewpager();
        mLearnRecordIndexSticky.setStickyHeight(DisplayUtil.dip2px(15));
        tabLayoutChange();

        // The child switcher only makes sense for a parent account, so it is hidden for every
        // other account.
        if (!LoginManager.getInstance().isParent()) {
            // 非家长端隐藏
            mLlChildContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the homework state and shows the confirmation
        // snackbar; any other result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mIndexHelper.obtainState();
            toastButton();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_level_about) {
            initRulePop();
            // initRulePop guarantees the popup exists before it is shown.
            mRuluXLPopup.showAtLocation();
        } else if (id == R.id.iv_change_child) {
            changeChildDialog();
        } else if (id == R.id.iv_level_icon) {
            // Opens the daily report for the current time in a web page without a title bar or
            // pull-to-refresh. Sharing is limited when the user has the "202020" limit.
            CommonWebViewActivity
                    .from(this)
                    .url(ConfigManager.generateLearnReport(ConfigManager.ReportDuration.day, new Date().getTime()))
                    .hideTitle(true)
                    .enablePullRefresh(false)
                    .isLimitShare(UserLimitManager.getInstance().isUserLimit("202020"))
                    .go();
        } else if (id == R.id.tv_homework_tip) {
            ReState state = mIndexHelper.getState();
            if (state == null) {
                return;
            }
            // IS_COMPLETE is "0" while work is pending and "1" when only finished work exists.
            // With both counts at zero the map is empty and the list opens with no filter.
            HashMap<String, String> map = new HashMap<>();
            if (state.getNonFinishCount() > 0) {
                map.put("IS_COMPLETE", "0");
            } else if (state.getFinishedCount() > 0) {
                map.put("IS_COMPLETE", "1");
            }
            XLRouteHelper.want("homeWork/homeworkParentList", map).by(getContext()).go();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscriptions alive
        // while the view is destroyed and rebuilt.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void onErrorReLoadData() {
        // A reload after an error restarts the same load as bindDatas, but without an immediate
        // redraw; onSuccess handles that.
        mIndexHelper.indexInit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the data. A parent also clears the "R_COACH" red point, while other users pull red
     * points from the server. Returning true accepts the refresh.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        mIndexHelper.indexInit();
        if (LoginManager.getInstance().isParent()) {
            RedPointManager.getInstance().disableAndUpdateRedNode("R_COACH");
        } else {
            RedPointManager.getInstance().updateFromServer();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 首次onResume不刷新
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
        } else {
            mIndexHelper.getJurisdiction();
            mIndexHelper.fetchSmartCoachTaskCount();
        }

    }

    @Override
    public void onSuccess(int status) {
        // Only statuses 2 and 5 trigger a redraw; every other status is ignored here.
        if (status == 2 || status == 5) {
            updateUI();
        }
    }

    /**
     * Failures leave the current views unchanged.
     */
    @Override
    public void onError(int status) {
    }

    @Override
    public void onStretchHeight(int height) {

    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * Does nothing, so a scroll-to-top request leaves the sticky layout and pager where they are.
     */
    @Override
    public void scrollToTop() {

    }
}
