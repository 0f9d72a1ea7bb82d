/*
 * Shows a learning-record home screen: a header with the child's daily title, level icon, upgrade
 * progress and homework tip, above a four-page pager of detail fragments under a sticky header
 * that supports pull-to-refresh. Data comes from a LearnRecordStatisticsHelperV3 created in
 * initParams; bindDatas, pull-to-refresh, the error retry and later resumes ask it to reload, and
 * its onSuccess callback redraws the header through updateUI. Bus events for a child switch or a
 * new child icon arrive on the main thread for as long as the fragment exists, from onCreate to
 * onDestroy. A child switch also reaches each created page through doAction, and FAB requests are
 * either handled here or passed to the current page.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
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

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.MasterProcessActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfSmartQuestionActivity;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelperV3;
import net.fenrezo.app.learnrecord.view.ChangeChildDialog;
import net.fenrezo.app.learnrecord.view.CornerTabLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class IndexLearnRecordFragmentV3 extends BaseMainFragment implements
    LoadingIndicatorView.IListener,
    StickyRefreshListenerHelper.OnRefreshCompleteListener,
    StickyRefreshListenerHelper.OnRefreshListener,
    StickyRefreshViewHelper.OnStickyStretchHeightListener,
    LearnRecordDetailFragment.OnFreshListener,
    HelperCallBack {

    /**
     * Tab titles for the four pages, read by position in getPageTitle; both arrays must hold as
     * many entries as the page count passed to the adapter, or indexing by page position fails.
     */
    public static final String[] titleArray = {"日", "周", "月", "本学期"};
    /**
     * Passed by position to each page's newInstance, so page 0 gets 1 and page 3 gets 4.
     */
    public static final int[] dayArray = {1, 2, 3, 4};

    RelativeLayout mRelativeLayout;
    CornerTabLayout mTabLayoutLearnRecordDay;
    XLTabLayoutV2 mTabLayoutLearnRecordDayTop;
    ViewPager mViewpager;
    StickyNavLayout mLearnRecordIndexSticky;
    private TranslationRefreshHeader mImageViewBg;
    ImageView mIvLevelIcon;
    LinearLayout mLlChildContainer;
    TextView mIvLevelName;
    ImageView mIvLevelAbout, mIvChangeChild;
    TextView mTvHomeworkTip;
    TextView mTvNextLevel, mTvLevelExp;
    LinearLayout mLlExpContainer;
    ProgressBar mPbUpgradeExperience;
    LearnRecordStatisticsHelperV3 mIndexHelper;
    FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * A single instance shared by every page created in initViewpager, so all pages see the same
     * subject object.
     */
    private LearnSubject mSubject = new LearnSubject();
    /**
     * False until the first onResume, which only sets it; each later resume reloads permissions
     * through the helper.
     */
    private boolean mIsResumeCalled;
    /**
     * Cleared inside the posted runnable, so the slide-in animation plays on the first non-empty
     * tip and later updates just make the tip visible.
     */
    private boolean isFirstShowHomeTip = true;
    private ChangeChildDialog mChangeChildDialog;

    private XLPopup mRuluXLPopup;
    /**
     * Kept in step by the page change listener and read by doAction to find the page that answers
     * FAB questions; it stays 0 until the user changes page.
     */
    private int mCurrentPosition;

    View mShadow;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;


    /**
     * Attaches an empty argument bundle; no arguments are read back by this class.
     */
    public static IndexLearnRecordFragmentV3 newInstance() {

        Bundle args = new Bundle();

        IndexLearnRecordFragmentV3 fragment = new IndexLearnRecordFragmentV3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    /**
     * Registers both bus streams and switches delivery to the main thread so the callbacks may
     * touch views; the matching unregister in onDestroy passes the same observables back.
     */
    private void registerObservable() {
        mChangeChildObservable = RxBusManager.getInstance()
            .register(ChangeChildEvent.class);
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                onChangeChild();
            }
        });

        mChangeChildIconObservable = RxBusManager.getInstance()
            .register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChildIconChangeEvent>() {
            @Override
            public void call(ChildIconChangeEvent childIconChangeEvent) {
                // Icon events can arrive before initViews or while the view is not bound, so the
                // image is set only when the view field exists.
                if (mIvLevelIcon != null) {
                    ImageManager.bindImage(getActivity(), mIvLevelIcon, LoginManager.getInstance().getChildrenStudentIcon(),
                        ImageManager.getCommonProvider().getCircleAvatarOption());
                }
            }
        });

    }

    private void unRegisterObservable() {
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance()
                .unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_record_v3;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // The helper gets this fragment and this callback, so its results come back through
        // onSuccess and onError.
        mIndexHelper = new LearnRecordStatisticsHelperV3(this);
        mIndexHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {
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

        // Registers this class as the refresh and completion listener, so a pull on the header
        // calls onRefresh.
        mLearnRecordIndexSticky.addRefreshListener(this);
        mLearnRecordIndexSticky.setCompleteListener(this);
        mLearnRecordIndexSticky.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        mLearnRecordIndexSticky.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mIvChangeChild = bindViewWithClick(R.id.iv_change_child);

        mTvHomeworkTip = bindViewWithClick(R.id.tv_homework_tip);

        // Tells the sticky layout which child plays which part: top header, tab indicator,
        // scrolling pager and the refresh header view.
        mLearnRecordIndexSticky.bindKeyViewId(R.id.learn_record_top_view,
                R.id.learn_record_indicator,
                R.id.learn_record_scroll_view, R.id.learn_record_load_more_view);
        UIUtils.trySetRippleBg(mIvChangeChild, R.drawable.transparent_gray_selector);

        initViewpager();
        // Sticky height is 10dp converted to pixels for the current screen density.
        mLearnRecordIndexSticky.setStickyHeight(DisplayUtil.dip2px(10));
        tabLayoutChange();

        // Only parents can switch children, so the child container is removed from layout for
        // every other account.
        if (!LoginManager.getInstance().isParent()) {
            mLlChildContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps between two tab bars bound to the same pager: near the top, within the 15dp threshold
     * passed to the listener, the pinned bar and a shadow placed at the pager's top edge replace
     * the inline bar, and leaving the top reverses this. Both bars follow the same pager, so their
     * selection always matches.
     */
    private void tabLayoutChange() {
        mLearnRecordIndexSticky.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutScrollStateListener(DisplayUtil.dip2px(15)) {
            @Override
            public void onReachTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.VISIBLE);
                mTabLayoutLearnRecordDay.setVisibility(View.GONE);
                mShadow.setY(mViewpager.getY());
                mShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeaveTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.GONE);
                mTabLayoutLearnRecordDay.setVisibility(View.VISIBLE);
                mShadow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the tip in along X from 140dp (in pixels) to the left, through a 10% overshoot to the
     * right, to rest at 0 over 800ms, slowing as it ends; it becomes visible only when the
     * animation starts.
     */
    private void initHomeworkTipAnim() {
        int screenWidth = DisplayUtil.dip2px(140);
        ObjectAnimator animator = AnimUtil.generateTranslationXAnim(mTvHomeworkTip, -screenWidth, screenWidth * 0.1f, 0);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvHomeworkTip.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the first resume is skipped, data is loaded in bindDatas
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
        } else {
            // Returning to this screen after the first resume reloads permissions through the
            // helper.
            mIndexHelper.getJurisdiction();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a fixed four-page adapter whose pages are created lazily by position; the page
     * listener records the selected position and asks the parent's FAB to refresh, because whether
     * it shows depends on the current page.
     */
    private void initViewpager() {
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 4) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return LearnRecordDetailFragmentV3.newInstance(dayArray[position], mSubject);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleArray[position];
            }
        };
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                if (mParent != null) {
                    mParent.getFab(IndexLearnRecordFragmentV3.this).refreshFabVisual(IndexLearnRecordFragmentV3.this);
                }
            }
        });
        mViewpager.setAdapter(mPagerAdapter);
        mTabLayoutLearnRecordDay.setupWithViewPager(mViewpager);
        mTabLayoutLearnRecordDayTop.setupWithViewPager(mViewpager);

    }

    @Override
    public void bindDatas() {
        mIndexHelper.indexInit();
        updateUI();
    }

    /**
     * Chooses the tip text from the helper's state: pending work wins over finished work. For
     * example 3 pending shows the pending text with count 3 and an icon; 0 pending and 5 finished
     * shows the finished text with no icon; both 0, or no state, hides the tip and returns before
     * any animation.
     */
    private void updateHomeworkTip() {

        ReState reState = mIndexHelper.getState();
        if (reState == null) {
            mTvHomeworkTip.setVisibility(View.GONE);
        } else {
            if (reState.getNonFinishCount() > 0) {
                mTvHomeworkTip.setText(String.format(Locale.CHINESE, "待交作业 : %s", reState.getNonFinishCount()));
                mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_un_hand_in_homework, 0, 0, 0);
            } else if (reState.getFinishedCount() > 0) {
                mTvHomeworkTip.setText(String.format(Locale.CHINESE, "已完成作业 : %s", reState.getFinishedCount()));
                mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mTvHomeworkTip.setVisibility(View.GONE);
                return;
            }
            if (isFirstShowHomeTip) {
                // Posting delays the animation until the tip has been laid out after its text and
                // drawable changed.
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

    }

    /**
     * Redraws the homework tip and the level header from the helper's current data.
     */
    private void updateUI() {
        updateHomeworkTip();
        updateLevelView();
        // 通过该时机来控制切换孩子的ICON显示隐藏
        mIvChangeChild.setVisibility(LoginManager.getInstance().getChildCount() < 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Draws the header from the level wrapper and returns without changes while the helper has no
     * data or no wrapper. Sex zero picks the blue background and any other value the red one.
     * Parents see the child's name and other accounts see their own user name.
     */
    private void updateLevelView() {
        ReBeadStudy reBeadStudy = mIndexHelper.getReBeadStudy();
        if (reBeadStudy == null) {
            return;
        }
        ReBeadStudy.WrapperBean wrapper = reBeadStudy.getWrapper();
        if (wrapper == null) {
            return;
        }

        mImageViewBg.setImageResource(CommonUtil.isZero(wrapper.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);

        String name = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentName() : LoginManager.getInstance().getUserName();
        mIvLevelName.setText(String.format(Locale.CHINESE, "%s今日称号:%s", name, wrapper.getPerformanceName()));

        // Level 1 hides the progress bar and the experience row; any other level shows progress
        // out of 100, so a progress of 40 shows "40/100" with the next title in brackets.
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
        int performanceLevel = wrapper.getPerformanceLevel();
        int levelBigIcon;
        // Levels 1 to 5 each map to their own large icon, and any other value, such as 0 or 6,
        // falls back to the icon for level 5.
        switch (performanceLevel) {
            case 1:
                levelBigIcon = R.mipmap.lr_icon_zhuangyuan_big;
                break;
            case 2:
                levelBigIcon = R.mipmap.lr_icon_jinshi_big;
                break;
            case 3:
                levelBigIcon = R.mipmap.lr_icon_juren_big;
                break;
            case 4:
                levelBigIcon = R.mipmap.lr_icon_xiucai_big;
                break;
            case 5:
                levelBigIcon = R.mipmap.lr_icon_tongsheng_big;
                break;
            default:
                levelBigIcon = R.mipmap.lr_icon_tongsheng_big;
                break;
        }
        mIvLevelIcon.setImageResource(levelBigIcon);
        mIvLevelAbout.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean doAction(String action, Object object) {
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            if (LoginManager.getInstance().isParent()) {
                ParentCreateSmartQuestionActivity.start(this, true);
            } else {
                StudentSelfSmartQuestionActivity.start(getActivity());
            }
            return false;
        } else if (TextUtils.equals(action, "ACTION_IS_SHOW_FAB")) {
            if (mPagerAdapter == null) {
                return false;
            }
            XLBaseFragment currentFragment = mPagerAdapter.getExistFragment(mCurrentPosition);
            if (null != currentFragment) {
                return currentFragment.doAction(action, object);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onError(int status) {

    }

    @Override
    public void onSuccess(int status) {
        // Only statuses 2 and 5 trigger a header redraw; all other statuses are ignored.
        switch (status) {
            case 2:
            case 5:
                updateUI();
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying after a load error runs the same full reload as bindDatas.
        mIndexHelper.indexInit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_subject_filter) {
            filter();
        } else if (id == R.id.iv_level_about) {
            initRulePop();
            mRuluXLPopup.showAtLocation();
        } else if (id == R.id.iv_change_child) {
            changeChildDialog();
        } else if (id == R.id.ll_knowledge_progress || id == R.id.pb_knowledge_progress) {
            MasterProcessActivity.start(getContext());
        } else if (id == R.id.iv_level_icon) {
            // Builds a day-length report link for the current time and opens it in the web view
            // screen without a title bar or pull-to-refresh.
            String reportUrl = ConfigManager.generateLearnReport(ConfigManager.ReportDuration.day, new Date().getTime());
            CommonWebViewActivity
                .from(this)
                .url(reportUrl)
                .hideTitle(true)
                .enablePullRefresh(false)
                .go();
        } else if (id == R.id.tv_homework_tip) {
            ReState reState = mIndexHelper.getState();
            // The flag follows the same order as the tip text: "0" when work is pending, "1" when
            // only finished work exists, and no flag if both counts are zero; with no state at all
            // nothing opens.
            if (reState != null) {
                Map<String, String> params = new HashMap<>();
                if (reState.getNonFinishCount() > 0) {
                    params.put("IS_COMPLETE", "0");
                } else if (reState.getFinishedCount() > 0) {
                    params.put("IS_COMPLETE", "1");
                }
                XLRouteHelper.want("homeWork/homeworkParentList", params)
                    .by(getContext())
                    .go();
            }
        }
    }

    /**
     * The dialog is created once and reused, but the child list is bound again on every open so it
     * matches the current login data; show is skipped if it is already visible.
     */
    private void changeChildDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new ChangeChildDialog(getContext());
        }
        mChangeChildDialog.bindData(LoginManager.getInstance().getChildList());
        mChangeChildDialog.updateUI();
        if (!mChangeChildDialog.isShowing()) {
            mChangeChildDialog.show();
        }
    }

    /**
     * Builds the full-screen rule popup once and reuses it after that. Tapping anywhere on its
     * layout or on the close icon dismisses it, and overview mode lets the page fit the popup
     * width.
     */
    private void initRulePop() {
        if (mRuluXLPopup == null) {
            mRuluXLPopup = new XLPopup.Builder(getContext(), mIvLevelAbout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLayout(R.layout.lr_level_tip_layout)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View layout, final PopupWindow popupWindow) {

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };
                        WebView webView = (WebView) layout.findViewById(R.id.wb_level_rule);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.loadUrl("http://act.company.example/growing/rule.html");
                        layout.setOnClickListener(listener);
                        layout.findViewById(R.id.iv_close_level_tip).setOnClickListener(listener);
                    }
                }).build();
        }
    }

    /**
     * The event can arrive before initParams, so nothing runs without a helper. After the helper
     * switches child and the header redraws, only pages the adapter has already created receive
     * the change action.
     */
    private void onChangeChild() {
        if (mIndexHelper != null) {
            mIndexHelper.onIndexChangeChild();
            updateUI();

            SparseArray<XLBaseFragment> array = mPagerAdapter.getExistFragments();
            if (!CommonUtil.isEmpty(array)) {
                for (int i = 0; i < array.size(); i++) {
                    XLBaseFragment fragment = array.valueAt(i);
                    if (fragment != null) {
                        fragment.doAction("ACTION_CHANGE_CHILD", "");
                    }
                }
            }
        }
    }

    private void filter() {
    }

    @Override
    public void onCompleteFresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mIndexHelper.obtainState();
                    toastButton();
                }
                break;
        }

    }

    private void toastButton() {
        // The snackbar stays until dismissed; the empty action listener still gives it a button,
        // and tapping an action dismisses the snackbar.
        Snackbar.make(rootView, "已布置\n您可以提醒孩子在云教学app中练习了", Snackbar.LENGTH_INDEFINITE)
            .setAction("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
    }

    /**
     * A pull on the sticky header reloads all index data through the helper; returning true tells
     * the sticky layout the refresh was taken.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper manager) {
        mIndexHelper.indexInit();
        return true;
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onStretchHeight(int height) {

    }


}
