/*
 * Shows a smart-tutoring competition screen: a header with season, description and date range
 * above a four-tab pager of child pages, all inside a StickyNavLayout with a pull-to-refresh
 * header. loadData fetches the competition rule data for the current child or user, fills the
 * header, and posts sticky SmartCompetDateEvent and SmartCompetRuleUrlEvent values. Those events
 * stay available to child pages created later, and onDestroy removes them. A refresh sends
 * "action_refresh" through doAction to the visible child page and reloads the header only when
 * that page handles it. Parents also listen for ChangeChildEvent to reload the header and every
 * created page.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.SmartCompetDateEvent;
import net.fenrezo.app.learnrecord.event.SmartCompetRuleUrlEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRule;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;

public class SmartCompetitionFragment extends BaseMainFragment {

    /**
     * Bundle key written by newInstance; initParams reads the same key, but only from a non-null
     * saved state.
     */
    public static final String PARAM_SHOW_ACTIONBAR = "param_show_actionbar";

    /**
     * Chooses the layout mode in initViews: a colored, scroll-faded action bar when true,
     * otherwise a sticky bottom offset; defaults to false.
     */
    private boolean mShowActionBar = false;

    /**
     * Fully opaque base color; changeActionBarBg derives each scrolled shade from it by scaling
     * alpha.
     */
    private int mActionBarBgColor;

    private XLActionbarLayout mActionbarLayout;

    private View mTitleView;

    private StickyNavLayout mStickyNavLayout;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mVpSmartCompetition;

    private TextView mTvSmartCompetInfo;
    private TextView mTvSmartCompetMsg;
    private TextView mTvSmartCompetDate;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    /**
     * The array length fixes the pager at four pages, and each index matches the position handled
     * in createFragment.
     */
    private String[] mPageTitle = {"实时赛况", "赛季排行", "每周排行", "活动规则"};

    private View mStickTopView;

    /**
     * Handle of the in-flight rule request; while it is non-null, loadData returns without
     * starting another request.
     */
    private XLCall mXLCall;

    public static SmartCompetitionFragment newInstance(boolean showActionBar) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_SHOW_ACTIONBAR, showActionBar);
        SmartCompetitionFragment fragment = new SmartCompetitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void registerEventSafe() {
        if (LoginManager.getInstance().isParent()) {  // 只有家长才监听孩子变化 以下同理
            EventBusManager.register(this);
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        // Uses the same role check as registerEventSafe, so an unregister is attempted only where
        // a register happened, as long as the login role has not changed in between.
        if (LoginManager.getInstance().isParent()) {
            EventBusManager.unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_competition;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState != null) {
            mShowActionBar = savedInstanceState.getBoolean(PARAM_SHOW_ACTIONBAR, false);
        }
    }

    @Override
    protected void initViews() {
        mActionBarBgColor = getResources().getColor(R.color.color00afee);

        mActionbarLayout = bindView(R.id.xl_actionbar);
        mTitleView = bindView(R.id.title_text);
        // Starts transparent; changeActionBarBg raises its alpha together with the action bar
        // background as the header scrolls.
        mTitleView.setAlpha(0f);
        mStickyNavLayout = bindView(R.id.sticky);

        mXLTabLayoutV2 = bindView(R.id.xltabindicator);
        mVpSmartCompetition = bindView(R.id.vp_smart_competition);

        mStickTopView = bindView(R.id.sticky_top);

        mTvSmartCompetInfo = bindView(R.id.tv_smart_compet_info);
        mTvSmartCompetMsg = bindView(R.id.tv_smart_compet_msg);
        mTvSmartCompetDate = bindView(R.id.tv_smart_compet_date);


        if (mShowActionBar) {
            mActionbarLayout.setVisibility(View.VISIBLE);
            mActionbarLayout.setBackgroundColor(mActionBarBgColor);

            // Pushes the header info block down 40dp so it sits below the visible action bar.
            bindView(R.id.rl_smart_compet_info).setPadding(0, DisplayUtil.dip2px(40), 0, 0);

            // Only this mode forwards header scroll distance to changeActionBarBg; the other two
            // listener callbacks are intentionally empty.
            mStickyNavLayout.setStickyHeight(DisplayUtil.dip2px(70));
            mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
                @Override
                public void onHeadScroll(StickyNavLayout stickyNavLayout, int headDistance) {
                    changeActionBarBg(headDistance);
                }

                @Override
                public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int dy) {

                }

                @Override
                public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int scrollPercent) {

                }
            });
        } else {
            mStickyNavLayout.setStickyBottom(DisplayUtil.dip2px(120));
        }

        // Tells the sticky layout which child views play the top, pinned, scrolling and
        // refresh-head roles; the ids must exist in lr_fragment_smart_competition.
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top, R.id.sticky_pin, R.id.vp_smart_competition, R.id.fl_smart_compet_refreshHead);
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper helper) {
                // A pull also refreshes red-point state from the server; the boolean from refresh
                // tells the layout whether a refresh was actually started.
                RedPointManager.getInstance().updateFromServer();
                return refresh();
            }
        });
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);


        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mPageTitle.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        // The first tab depends on role: teachers get the teacher real-time page
                        // and everyone else the student one.
                        return LoginManager.getInstance().isTeacher() ? SmartCompetRealTimeTeaFragment.newInstance() : SmartCompetRealTimeStuFragment.newInstance();
                    case 1:
                        // Season and weekly ranking share one fragment class, told apart by the 0
                        // or 1 argument; any position past 2 yields the rule page.
                        return SmartCompetRankFragment.newInstance(0);
                    case 2:
                        return SmartCompetRankFragment.newInstance(1);
                    default:
                        return SmartCompetRuleFragment.newInstance();
                }
            }
        };

        mVpSmartCompetition.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mVpSmartCompetition);
        mVpSmartCompetition.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // On every page switch the parent's floating button is refreshed for this
                // fragment, because doAction now routes to a different child.
                if (mParent != null) {
                    mParent.getFab(SmartCompetitionFragment.this).refreshFabVisual(SmartCompetitionFragment.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Succeeds only if the visible child page accepts "action_refresh" (via doAction's delegation
     * branch); then the header data is reloaded too, otherwise nothing reloads and false is
     * returned.
     */
    public boolean refresh() {
        if (doAction("action_refresh", this)) {
            loadData();
            return true;
        }
        return false;
    }

    /**
     * Maps header scroll to a 0–1 ratio that fades in the bar and title over one bar height,
     * starting two bar heights before the sticky top's bottom. Example: bar 100px, sticky top
     * 500px gives topY 300; headDistance 350 gives ratio 0.5; 450 gives 1.5, clamped to 1; 200
     * gives num clamped to 0.
     */
    private void changeActionBarBg(int headDistance) {
        int height = mActionbarLayout.getMeasuredHeight();

        int topY = mStickTopView.getMeasuredHeight() - 2 * height;

        int num = headDistance - topY;
        if (num < 0) {
            num = 0;
        }

        float ratio = num * 1.0f / height;

        if (ratio > 1f) {
            ratio = 1;
        }

        if (ratio < 0) {
            ratio = 0;
        }

        mActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(ratio, mActionBarBgColor));
        mTitleView.setAlpha(ratio);
    }

    @Override
    public void bindDatas() {
        loadData();
    }


    /**
     * Skips when a request is already running, so repeated refreshes or child changes never stack
     * requests.
     */
    private void loadData() {
        if (mXLCall != null) {
            return;
        }

        mXLCall = LearnRecordApi.ready.smartCompetRule(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(this, new ReqCallBackV2<RE_SmartCompetRule>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Cleared before the liveness check so a failed request never blocks later loads;
                // the toast shows the error code text, or a default message when the code is
                // empty.
                mXLCall = null;
                if (!isActAlive()) {
                    return;
                }
                ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errorCode) ? "获取提分赛信息失败" : errorCode);
            }

            @Override
            public void onReqSuccess(RE_SmartCompetRule result) {
                // A response without a wrapper goes through the failure path, which also clears
                // mXLCall.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                mXLCall = null;

                // Builds HTML with the season number colored, then renders it through
                // HtmlUtil.fromHtml.
                String info = "智能辅导提分赛 " + HtmlUtil.wrapColor(String.format("第%s赛季", result.wrapper.ladder), "#38FFEA");
                mTvSmartCompetInfo.setText(HtmlUtil.fromHtml(info));

                String msg = LoginManager.getInstance().isTeacher() ? result.wrapper.tfTchDes : result.wrapper.tfStuDes;
                mTvSmartCompetMsg.setText(msg);

                // Posted as sticky only when present, so a rule page created later still receives
                // the last URL.
                if (!TextUtils.isEmpty(result.wrapper.url)) {
                    EventBusManager.postSticky(new SmartCompetRuleUrlEvent(result.wrapper.url));
                }

                // Both bounds must be present. Each is parsed from dash-separated form to epoch
                // millis and reformatted with dots for display. The millis are also broadcast
                // sticky for the child pages.
                if (!TextUtils.isEmpty(result.wrapper.tfBeginTime) && !TextUtils.isEmpty(result.wrapper.tfEndTime)) {
                    long beginTime = DateTimeUtil.dateStrToLong(result.wrapper.tfBeginTime, "yyyy-MM-dd");
                    long endTime = DateTimeUtil.dateStrToLong(result.wrapper.tfEndTime, "yyyy-MM-dd");

                    String beginDate = DateTimeUtil.longToDateStr(beginTime, "yyyy.MM.dd");
                    String endDate = DateTimeUtil.longToDateStr(endTime, "yyyy.MM.dd");

                    mTvSmartCompetDate.setText(String.format("%s — %s", beginDate, endDate));

                    EventBusManager.postSticky(new SmartCompetDateEvent(beginTime, endTime));
                }
            }
        });
    }

    @Override
    public boolean doAction(String actionType, Object object) {
        // "action_refresh_complete" ends the pull-to-refresh animation here; every other action
        // goes to the fragment at the current pager position, if that fragment has been created.
        if (CommonUtil.equals(actionType, "action_refresh_complete")) {
            if (mStickyNavLayout != null) {
                mStickyNavLayout.refreshComplete();
                return true;
            }
        } else {
            if (mPagerAdapter != null && mVpSmartCompetition != null) {
                XLBaseFragment fragment = mPagerAdapter.getExistFragment(mVpSmartCompetition.getCurrentItem());
                if (fragment != null) {
                    return fragment.doAction(actionType, object);
                }
            }
        }

        // Also reached when the views are not yet bound or no child exists for the current page.
        return false;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // After the base behavior, the scroll-to-top request is passed on to the pager's current
        // primary child.
        dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
    }

    @Subscribe
    public void onChildChanged(ChangeChildEvent event) {
        // Events arriving before initViews are ignored.
        if (mPagerAdapter == null || mVpSmartCompetition == null) {
            return;
        }
        // Reloads the header for the newly chosen child, then asks each already-created page to
        // refresh itself; pages not created yet load fresh data when built.
        loadData();
        SparseArray<XLBaseFragment> fragments = mPagerAdapter.getExistFragments();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                XLBaseFragment xlBaseFragment = fragments.valueAt(i);
                if (xlBaseFragment != null) {
                    xlBaseFragment.doAction("action_refresh", this);
                }
            }
            // The refresh indicator is closed here directly, and only when at least one page
            // exists.
            mStickyNavLayout.refreshComplete();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the sticky events so a later instance or page does not pick up this instance's
        // dates and URL.
        EventBusManager.removeSticky(SmartCompetDateEvent.class);
        EventBusManager.removeSticky(SmartCompetRuleUrlEvent.class);
    }
}
