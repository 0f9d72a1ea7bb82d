/*
 * Shows the Endless Continent screen: a collapsing header with the user's season stats, a list of
 * season awards that can be claimed, and buttons to sign in, share, open the rank list, exchange
 * tickets and start a challenge. getList fires the award-list and my-info requests together and
 * feeds both results to getAwardList and getMyInfo, which rebuild the adapter and header. The list
 * reloads on pull-to-refresh, on the error item's click and whenever a RefreshPropertyCountEvent
 * or RefreshEndlessEvent arrives on the event bus. Header scroll callbacks fade the action bar's
 * background by how far the header has scrolled. mMyInfo holds the last loaded info and decides
 * whether startChallenge may launch the question screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Locale;
import java.util.Map;

import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.EndlessContinentAdapter;
import net.fenrezo.app.learnrecord.model.AwardListBean;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.RE_AwardList;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.model.RefreshEndlessEvent;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.BuyTicketHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserSignHelper;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 闯关排行榜，主界面
 */
@Route("smartCoach/endLessLand/Continent")
public class EndlessContinentActivity extends XLBaseNotifySwipeBackActivity implements StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Preference key prefix; the current user id is appended so the first-visit tip is shown once
     * per user, not once per device.
     */
    private static final String ENDLESS_CONTINENT_HOME_PAGE = "ENDLESS_CONTINENT_HOME_PAGE";

    /**
     * Daily challenge limit used in texts while no info has been loaded, in the hint dialog, the
     * empty header and the "0/3" counter.
     */
    public static final int ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT = 3;

    /**
     * Last info from a successful my-info request; null until one succeeds, and startChallenge
     * does nothing while it is null.
     */
    private RE_MyEndLessInfo.MyEndLessInfo mMyInfo;

    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvDegree;
    private VerticalTitleTextView mTvTime;
    private VerticalTitleTextView mTvTotalRank;
    private VerticalTitleTextView mTvClassRank;
    private TextView mTvTicket;
    private ImageView mIvBadge;
    private TextView mTvTransLate;
    private TextView mTvChallengeCount;
    private StickyNavLayout mStickyNavLayout;
    private XLRecyclerView mXLRecyclerView;
    private TextView mTvStart;
    private EndlessContinentAdapter mContinentAdapter;
    private TranslationRefreshHeader mFlHeaderView;
    private TextView mIvIntro;
    private DrawableCenterTextView mTvSign;
    private DrawableCenterTextView mTvShare;
    private UserSignHelper mUserSignHelper;

    /**
     * Signed change of header scroll since the previous onHeadScroll; positive means scrolling up
     * into the header. changeBackgroundAlpha reads it to skip work at the ends.
     */
    private int mDeltaY;

    /**
     * Current action-bar background alpha, 0 to 1, kept so changeBackgroundAlpha can stop once it
     * is already at 0 or 1.
     */
    private float mTitlePreviousAlpha = 0;

    private boolean mIsShowBar;
    /**
     * Header scroll position from the previous onHeadScroll call, the base for mDeltaY.
     */
    private int mLastY;

    private BuyTicketHelper mBuyTicketHelper;

    /**
     * Header height minus action-bar height; stays 0 until the header has been laid out and the
     * post runnable in initViews measures it.
     */
    private int mScrollHeight = 0;
    /**
     * Scroll distance over which the bar fades from clear to opaque: mScrollHeight minus one more
     * action-bar height.
     */
    private int mSpaceBgHeight;
    private int mTitleBarHeight;

    private static final String PARAM_KEY = "PARAM_SESSION_KEY";
    private EndlessContinentActivityParam mParam;
    private EndlessResourceHelper mEndlessResourceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
        setContentView(R.layout.activity_endless_continent);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mParam = new EndlessContinentActivityParam();
            mParam.endlessBGBig = getNotifyParam("ENDLESS_BG_BIG");
            mParam.endlessBGColorValue = getNotifyParam("ENDLESS_BG_COLOR_VALUE");
            mParam.endlessBGSmallAndroid = getNotifyParam("ENDLESS_BG_SMALL_ANDROID");
            mParam.endlessTitleColorValue = getNotifyParam("ENDLESS_TITLE_COLOR_VALUE");
            // A season id that is missing or not an integer makes Integer.valueOf throw here.
            mParam.seasonIdKey = Integer.valueOf(getNotifyParam("ENDLESS_SEASON_ID_KEY"));
        } else {
            // Reads back the object that start put under PARAM_KEY.
            mParam = (EndlessContinentActivityParam) getIntent().getSerializableExtra(PARAM_KEY);
        }

        // Built last because initViews and the list code read colors, texts and images from it.
        mEndlessResourceHelper = new EndlessResourceHelper(mParam);
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.stick_rank_list);
        // Depends on initParams having built mEndlessResourceHelper first.
        mStickyNavLayout.setBackgroundColor(mEndlessResourceHelper.getListBgColor());
        mFlHeaderView = bindView(R.id.fl_rankList_refreshHead);
        bindListTitleImage(mFlHeaderView);

        mStickyNavLayout.bindKeyViewId(R.id.fl_rankList_top, -1, R.id.rv_rankList, R.id.fl_rankList_refreshHead);
        mXLRecyclerView = bindView(R.id.rv_rankList);
        mTvStart = bindViewWithClick(R.id.tv_rankList_startChallenge);
        mIvIntro = bindViewWithClick(R.id.iv_rankList_intro);
        mTvShare = bindViewWithClick(R.id.iv_rankList_share);
        mTvSign = bindViewWithClick(R.id.iv_rankList_sign);
        mXLActionbarLayout = bindView(R.id.action_bar_rankList);
        mTvDegree = bindView(R.id.tv_rankList_degree);
        mTvTime = bindView(R.id.ll_ranList_time);
        mTvTransLate = bindViewWithClick(R.id.tv_rankList_translate);
        mTvTotalRank = bindView(R.id.ll_ranList_totalRank);
        mTvClassRank = bindView(R.id.ll_ranList_classRank);
        mTvTicket = bindView(R.id.tv_rankList_ticket);
        mIvBadge = bindView(R.id.iv_ranList_badge);
        mTvChallengeCount = bindView(R.id.tv_rankList_challengeCount);

        mTvSign.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFED52E)
                .setStrokeWidthDp(2)
                .setFrameColor(0xFFE8C018)
                .setLeftBottomDp(14)
                .setLeftTopDp(14)
                .build());
        mTvShare.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF1FFBD9)
                .setStrokeWidthDp(2)
                .setFrameColor(0xFF71FFE9)
                .setLeftBottomDp(14)
                .setLeftTopDp(14)
                .build());
        mIvIntro.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFD9494)
                .setStrokeWidthDp(2)
                .setFrameColor(0xBEFFFFFF)
                .setRightBottomDp(6)
                .setRightTopDp(6)
                .build());

        // Posted so the views are measured: each starts shifted by its own width, sign and share
        // to the right and intro to the left, then slides back to 0.
        mTvSign.post(new Runnable() {
            @Override
            public void run() {
                AnimUtil.generateTranslationXAnim(mTvSign, mTvSign.getWidth(), 0).start();
                AnimUtil.generateTranslationXAnim(mTvShare, mTvShare.getWidth(), 0).start();
                AnimUtil.generateTranslationXAnim(mIvIntro, -mIvIntro.getWidth(), 0).start();
            }
        });

        mContinentAdapter = new EndlessContinentAdapter();
        mXLRecyclerView.setAdapter(mContinentAdapter);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(this);

        mBuyTicketHelper = new BuyTicketHelper(this, this, mTvTransLate);

        // Runs after layout so view heights are real. For example, a 600px header and a 100px
        // action bar give mScrollHeight 500 and mSpaceBgHeight 400.
        mFlHeaderView.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set right after showing the tip, so later visits by the same user
                // skip it.
                if (!SettingUtil.getBoolean(ENDLESS_CONTINENT_HOME_PAGE + LoginManager.getInstance().getUserId(), false)) {
                    XLTipPopupHelper.showTip(EndlessContinentActivity.this, XLTipPopupHelper.createParam(mTvStart, "挑战无尽大陆，最好的一次\n成绩将会被记录到本赛季"));
                    SettingUtil.setBoolean(ENDLESS_CONTINENT_HOME_PAGE + LoginManager.getInstance().getUserId(), true);
                }
                mTitleBarHeight = mXLActionbarLayout.getHeight();
                mScrollHeight = mFlHeaderView.getHeight() - mXLActionbarLayout.getHeight();
                mSpaceBgHeight = mScrollHeight - mXLActionbarLayout.getHeight();
            }
        });

        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onTotalScrollDy(StickyNavLayout v, int dY) {
            }

            @Override
            public void onHeadScroll(StickyNavLayout v, int scrollY) {
                // mDeltaY must be updated before changeBackgroundAlpha, which reads it; mLastY is
                // only advanced at the end.
                mDeltaY = scrollY - mLastY;
                if (mDeltaY > 0) {
                    // Scrolling up only fades once past one bar height; scrolling down only fades
                    // while still inside mScrollHeight.
                    if (scrollY > mTitleBarHeight) {
                        changeBackgroundAlpha(scrollY);
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (scrollY < mScrollHeight) {
                        changeBackgroundAlpha(scrollY);
                        dismissBar();
                    }
                }
                mLastY = scrollY;
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout v, int scrollY) {
                // Recomputes the alpha for the final position so the bar matches where scrolling
                // stopped, using the direction left by the last head scroll.
                changeBackgroundAlpha(scrollY);
                if (scrollY > mTitleBarHeight) {
                    showBar();
                } else {
                    dismissBar();
                }
            }
        });

        mContinentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int viewId = view.getId();
                // The item is looked up before the view id is checked, so it is available to both
                // branches.
                final AwardListBean item = mContinentAdapter.getItem(position);
                if (viewId == R.id.tv_empty_error) {
                    // Clicking the error item clears the list and reloads both requests.
                    mContinentAdapter.clear();
                    getList();
                } else if (viewId == R.id.tv_awardList_status) {
                    // Only items with status 0 are claimed; getEndlessReward sets status to 1 on
                    // success, so a second click does nothing.
                    if (item.status == 0) {
                        getEndlessReward(item);
                    }
                }
            }
        });

        // When the user-limit check for this code is true, the share button is hidden.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mTvShare.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindDatas() {
        // Shows the list's loading indicator until getAwardList fills the adapter.
        mXLRecyclerView.indicatorLoading();
        getList();
        mBuyTicketHelper.getTicketInfo(false);
        // Created here, after the requests are sent; bindMyInfo calls setSign on it once info
        // arrives.
        mUserSignHelper = new UserSignHelper(this, mTvSign);
    }

    private void changeBackgroundAlpha(int dY) {

        // Skipped until the layout pass has measured a positive fade distance, which also keeps
        // the division below from dividing by zero.
        if (mSpaceBgHeight <= 0) {
            return;
        }
        // Already opaque and moving further up, or already clear and moving down: nothing to
        // change.
        if (mTitlePreviousAlpha >= 1 && (mDeltaY > 0)) {
            return;
        }
        if (mTitlePreviousAlpha <= 0 && (mDeltaY < 0)) {
            return;
        }

        // Clamps into 0..mSpaceBgHeight; with a 400px range, scroll 200 gives alpha 0.5 and scroll
        // 650 clamps to 400, giving 1.
        dY = dY > mSpaceBgHeight ? mSpaceBgHeight : (dY < 0 ? 0 : dY);

        mTitlePreviousAlpha = (dY * 1f) / mSpaceBgHeight;
        mXLActionbarLayout.setBackgroundColor(
                ColorUtil.calcColorWithAlpha(
                        mTitlePreviousAlpha,
                        mEndlessResourceHelper.getListTitleColor())); //渐变色

    }

    public void bindListTitleImage(@NonNull TranslationRefreshHeader flHeaderView) {
        // Falls back to the built-in title image when the helper returns no drawable for the small
        // background.
        Drawable drawable = mEndlessResourceHelper.loadDrawable(mParam.endlessBGSmallAndroid);
        if (drawable == null) {
            flHeaderView.setImageResource(EndlessResourceHelper.DEFAULT_TITLE_IMAGE);
        } else {
            flHeaderView.setImageDrawable(drawable);
        }
    }

    private void dismissBar() {

        // showBar and dismissBar only flip mIsShowBar, and only when it actually changes.
        if (!mIsShowBar) {
            return;
        }
        mIsShowBar = false;
    }

    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        mIsShowBar = true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            // Before info loads, the description is formatted with the default total of 3.
            int total = mMyInfo == null ? ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT : mMyInfo.totalNum;
            LearnHelper.alterHint(this, v, "", HtmlUtil.wrapColor("我知道了", "#4285f4"), String.format(getResources().getString(R.string.endless_continent_des), total), new LearnHelper.IAlterClickListener() {
                @Override
                public void leftClick(PopupWindow popupWindow) {
                    popupWindow.dismiss();
                }

                @Override
                public void rightClick(PopupWindow popupWindow) {
                    popupWindow.dismiss();
                }
            });

        } else if (i == R.id.iv_rankList_intro) {//跳转到排行榜
            SmartCoachRankListActivity.start(EndlessContinentActivity.this);

        } else if (i == R.id.iv_rankList_sign) {
            mUserSignHelper.showPop(this);

        } else if (i == R.id.tv_rankList_translate) {
            mBuyTicketHelper.buyTicket();

        } else if (i == R.id.iv_rankList_share) {
            // Passes the possibly null mMyInfo along with the screen parameters.
            EndlessContinentShareActivity.start(this, mMyInfo, mParam);

        } else if (i == R.id.tv_rankList_startChallenge) {
            startChallenge(v);

        }
    }

    private void getList() {

        // Both calls go through one merger, so onComplete receives both results together in a
        // single map keyed by the call objects.
        final XLCall gameAwardCall = LearnRecordApi.ready.gameAwardList();
        final XLCall myEndlessCall = LearnRecordApi.ready.myEndlessInfo();
        XLCallMerger merger = new XLCallMerger();
        merger.setCalls(
                gameAwardCall,
                myEndlessCall
        ).request(this, new ReqMergedCallBackAdapter() {
            @Override
            public void onComplete(@NonNull Map<XLCall, RE_Result> results) {
                getAwardList(results.get(gameAwardCall));
                getMyInfo(results.get(myEndlessCall));
            }
        });
    }

    private void getAwardList(RE_Result result) {

        if (CallBackUtil.isCallBackSuccess(result, RE_AwardList.class)) {
            RE_AwardList.Wrapper wrapper = ((RE_AwardList) result).wrapper;
            if (wrapper != null) {
                // Ends the pull-to-refresh on both success and failure paths.
                mStickyNavLayout.refreshComplete();
                mContinentAdapter.clear();
                String seasonStr = wrapper.seasonStr;
                // An empty season text from the server is replaced by the helper's challenge text.
                seasonStr = TextUtils.isEmpty(seasonStr) ? mEndlessResourceHelper.getChallengeText() : seasonStr;

                // The list always starts with a header item carrying the season text; type 2
                // follows when there are no awards, else the award beans themselves.
                mContinentAdapter.add(new AwardListBean(seasonStr, 1));//第一个头布局
                if (CommonUtil.isEmpty(wrapper.awardList)) {
                    mContinentAdapter.add(new AwardListBean(2));//无奖状态

                } else {
                    mContinentAdapter.addAll(wrapper.awardList);
                }
                return;
            }
        }

        // Reached when the request failed or returned no wrapper: header without season text plus
        // a type 3 item.
        mStickyNavLayout.refreshComplete();
        mContinentAdapter.clear();
        mContinentAdapter.add(new AwardListBean(1));//第一个头布局
        mContinentAdapter.add(new AwardListBean(3));
    }

    private void getMyInfo(RE_Result result) {
        // On failure the header shows placeholders through bindMyInfo(null).
        if (CallBackUtil.isCallBackSuccess(result, RE_MyEndLessInfo.class)) {
            mMyInfo = ((RE_MyEndLessInfo) result).wrapper;
            bindMyInfo(mMyInfo);
        } else {
            bindMyInfo(null);
        }

    }


    //领取奖励
    private void getEndlessReward(final AwardListBean listBean) {

        // The loading dialog is dismissed in both callbacks.
        displayLoadingDlg("奖励领取中...");
        LearnRecordApi.ready.getEndlessReward(listBean.number, listBean.subjectId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // 更新UI
                        listBean.status = 1;
                        mContinentAdapter.notifyDataSetChanged();
                        // Tells subscribers to refresh counts; this screen also listens for the
                        // event and reloads its own list.
                        EventBusManager.post(new RefreshPropertyCountEvent());//刷新个人属性
                        ToastUtil.xToastGreen("领取成功");
                    }

                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errMsg, "服务器错误");
                    }
                });
    }

    private void bindMyInfo(RE_MyEndLessInfo.MyEndLessInfo wrapper) {
        if (wrapper != null) {
            mTvDegree.setText(String.valueOf(wrapper.degree));
            mTvTime.setTitleText(String.valueOf(wrapper.useTime));
            mTvTotalRank.setTitleText(String.valueOf(wrapper.nationalRank));
            mTvClassRank.setTitleText(String.valueOf(wrapper.gradeRank));
            mTvClassRank.setBottomText(wrapper.stuGradeName + "排名");
            mTvTicket.setText(String.valueOf(wrapper.couponNum));
            // Shows challenges used out of the daily total, e.g. "2/3".
            mTvChallengeCount.setText(String.format("今天已挑战：%s/%s", wrapper.challengeNum, wrapper.totalNum));
            mUserSignHelper.setSign(wrapper.sign);
            // A signed-in day shows grey text without the star icon; otherwise dark text with the
            // star on the left.
            if (wrapper.sign) {
                mTvSign.setText("已签到");
                mTvSign.setTextColor(getResources().getColor(R.color.color757575));
                mTvSign.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mTvSign.setText("签到");
                mTvSign.setTextColor(getResources().getColor(R.color.color212121));
                mTvSign.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lr_ic_star_sign, 0, 0, 0);
            }
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(wrapper.colorLevel));
            // The exchange button is outlined in one color when the user has no tickets and in
            // another when they have at least one.
            if (wrapper.couponNum == 0) {
                mTvTransLate.setTextColor(0xFF00FED7);
                mTvTransLate.setBackgroundDrawable(XLRoundDrawable
                        .backGroundColor(Color.TRANSPARENT)
                        .setFrameColor(0xFF00FED7)
                        .setStrokeWidthDp(0.5f)
                        .setAllRoundDp(5).build());
            } else {
                mTvTransLate.setTextColor(0xFFFFFD38);
                mTvTransLate.setBackgroundDrawable(XLRoundDrawable
                        .backGroundColor(Color.TRANSPARENT)
                        .setFrameColor(0xFFFFFD38)
                        .setStrokeWidthDp(0.5f)
                        .setAllRoundDp(5).build());
            }
        } else {
            // Placeholder values for when info could not be loaded; the sign button and exchange
            // button keep their earlier look.
            mTvDegree.setText(String.valueOf(0));
            mTvTime.setTitleText("-");
            mTvTotalRank.setTitleText("-");
            mTvClassRank.setTitleText("-");
            mTvClassRank.setBottomText("年级排名");
            mTvTicket.setText("0");
            mTvChallengeCount.setText(String.format("今天已挑战：%s/%s", 0, ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT));
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(0));
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // Pull-to-refresh reloads the list and my-info together and refreshes ticket info without
        // re-creating the helpers.
        getList();
        mBuyTicketHelper.getTicketInfo(false);
        return false;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; delivered on the main thread, where
     * adapter and views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyInfo(RefreshPropertyCountEvent event) {
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void challengeFinish(RefreshEndlessEvent event) {
        getList();
    }

    public void startChallenge(View view) {
        // Ignored until my-info has loaded at least once.
        if (mMyInfo == null) {
            return;
        }
        int challengeCount = mMyInfo.totalNum;
        // The daily limit is checked before tickets: with challengeNum 3 and totalNum 3 the
        // no-time hint shows even if tickets remain; with 1 of 3 used and couponNum 0 the exchange
        // offer shows.
        if (mMyInfo.challengeNum >= mMyInfo.totalNum) {//没时间
            handleNoTime(challengeCount);
        } else if (mMyInfo.couponNum <= 0) {//没门票
            handleNoTicket();
        } else {//可以进入答题
            LearnQuestionEndlessParam param = new LearnQuestionEndlessParam();
            // The question screen gets the daily total as its maximum.
            param.maxNum = challengeCount;
            LearnQuestionEndLessActivity.start(EndlessContinentActivity.this, param);
        }
    }

    private void handleNoTicket() {
        LearnHelper.alterHint(this, mTvStart, HtmlUtil.wrapColor("兑换", "#4285f4"), "取消", getResources().getString(R.string.endless_continent_buy_ticket), new LearnHelper.IAlterClickListener() {
            @Override
            public void leftClick(PopupWindow popupWindow) {
                popupWindow.dismiss();
                // The popup is dismissed before the ticket purchase begins.
                mBuyTicketHelper.buyTicket();

            }

            @Override
            public void rightClick(PopupWindow popupWindow) {
                popupWindow.dismiss();
            }
        });
    }

    private void handleNoTime(int allChallengeCount) {
        // Formatted with Locale.CHINESE so the count renders as plain digits, e.g. 3 gives
        // "...最多可挑战3次...".
        LearnHelper.alterHint(this, mXLRecyclerView, "", HtmlUtil.wrapColor("确定", "#4285f4"), String.format(Locale.CHINESE, "无尽大陆每天最多可挑战%d次，请明天再来挑战", allChallengeCount), new LearnHelper.IAlterClickListener() {
            @Override
            public void leftClick(PopupWindow popupWindow) {
                popupWindow.dismiss();
            }

            @Override
            public void rightClick(PopupWindow popupWindow) {
                popupWindow.dismiss();
            }
        });
    }

    public static void start(Context context, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, EndlessContinentActivity.class);
        // The param goes in as a Serializable extra under PARAM_KEY, the key initParams reads when
        // not opened from a notification.
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }
}
